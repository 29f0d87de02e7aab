package app.anim.data;

import util.SaveFile;
import util.SpriteDrawer;
import java.util.Random;

/**
 * Game state and per-frame input handling for the player unit. The flags array (130 entries) holds
 * the numbered state flags shared by loading and input code, and saveBuffer[0] holds one record of
 * ints read from a save slot.
 */
public class GameLogic extends BaseCanvas implements GameData
{
  public Random random = new Random();
  public int stageId = 0;
  public int phase = 0;
  public short[] flags = new short[130];
  public int[][] saveBuffer = new int[1][];
  public byte stride = 11;
  public int[][] matrix = new int[4][4];
  public LevelData player;
  public GameScreen[] actors;
  int[][][][] cellData;
  public short[] counts;
  public byte[] enemyDefeated;
  public short[] seenFlags;
  public byte[][] board;
  public byte[] classIds;
  private byte[][] bounds;
  protected static int[] countBuffer = new int[2];
  protected static int[] cameraBounds = new int[4];
  private byte[] visited;
  String[] blobs;
  public int boxWidth;
  int[][] grid;

  // Loads the saved state of the given slot; an empty or mismatched record is replaced by a default one.
  private void loadState(int slot) {
    int value = 0;
    int totalTiles = 0;
    int totalLevels = 0;
    int i = 0;
    int key = 0;
    int index = 0;
    player = null;

    totalTiles = countSegments(0);
    totalLevels = countSegments(1);

    // Every entry read below needs one slot here: tileRules adds one per row, the 4 covers flags
    // 118 to 121, and each spawnTable row adds half its length because only every second entry is
    // stored.
    int totalEntries = 299 + totalTiles + totalLevels + 7 + this.tileRules.length + 4 + (this.spawnTable[0].length >> 1) + (this.spawnTable[1].length >> 1);

    this.saveBuffer[0] = new int[totalEntries];
    // One header byte, then 4 bytes per int; for example, 400 entries need 1 + 400 * 4 = 1601
    // bytes.
    byte[] data = new byte[1 + this.saveBuffer[0].length * 4];
    byte[] chunk = new byte[4];

    // Kept at 0 until the slot's own value is read near the end of the record.
    this.flags[112 + slot] = 0;

    SaveFile stream = new SaveFile(this.blobs[slot]);

    if (stream.size() == 0) {
      data[0] = -1;
      stream.read(data, 0, data.length);
    } else {

      data = stream.readBytes(1);

      // A stored record of any other length than the current layout is discarded, so changing the
      // entry count invalidates every existing save.
      if (data.length != this.saveBuffer[0].length * 4 + 1)
      {
        stream.resetStream();

        data = new byte[1 + this.saveBuffer[0].length * 4];
        // A header byte of -1 marks a record that was rebuilt rather than loaded.
        data[0] = -1;

        stream.read(data, 0, data.length);
      }
    }

    this.flags[45] = (short) data[0];

    stream.close();

    i = 1;

    // Each group of 4 bytes after the header becomes one int through SpriteDrawer.readInt.
    for (value = 0; value < this.saveBuffer[0].length; value++) {
      for (key = 0; key < chunk.length; key++) {
        chunk[key] = data[(i++)];
      }

      this.saveBuffer[0][value] = ((int) SpriteDrawer.readInt(chunk));
    }

    // From here on, the read order must match the order the record was written in; reading one
    // entry too many or too few shifts every later field.
    i = 0;

    this.stageId = this.saveBuffer[0][(i++)];
    this.flags[70] = ((short) this.stageId);

    countBuffer[0] = this.saveBuffer[0][(i++)];
    countBuffer[1] = this.saveBuffer[0][(i++)];
    this.flags[71] = ((short) countBuffer[0]);
    this.flags[72] = ((short) countBuffer[1]);

    // The player is created at the saved position before its arrays are filled, since the loops
    // below write into the new unit.
    this.player = (LevelData) createUnit(1, countBuffer[0], countBuffer[1], (byte) 1, 0, screenWidth, screenHeight, screenWidth);

    for (value = 0; value < this.player.tiles.length - 0; value++) {
      this.player.tiles[value] = ((short) this.saveBuffer[0][(i++)]);

      if ((value >= 46) && (value <= 53) && (this.player.tiles[value] > 0)) {
        this.counts[((value - 46) * 2)] = 1;
      }

    }

    for (value = 0; value < this.player.enabled.length; value++) {
      this.player.enabled[value] = ((byte) this.saveBuffer[0][(i++)]);
    }

    // Only even entries of counts are stored; odd entries are left as they are.
    for (value = 0; value < this.counts.length; value += 2) {
      this.counts[value] = ((short) (byte) this.saveBuffer[0][(i++)]);
    }

    if (this.seenFlags[62] != 0) {
      this.seenFlags[67] = 1;
      this.seenFlags[68] = 1;
    } else {
      this.seenFlags[67] = 0;
      this.seenFlags[68] = 0;
    }

    for (value = 0; value < this.board.length; value++) {
      // Only every second column of each board row is stored.
      for (key = 0; key < this.board[value].length; key += 2) {
        this.board[value][key] = ((byte) this.saveBuffer[0][(i++)]);
      }
    }

    this.player.experience[0] = this.saveBuffer[0][(i++)];

    statTableB[0][1] = ((short) this.saveBuffer[0][(i++)]);
    statTableB[0][2] = statTableB[0][1];
    statTableB[0][3] = statTableB[0][1];
    statTableA[0][1] = ((short) this.saveBuffer[0][(i++)]);

    this.classIds[1] = ((byte) this.saveBuffer[0][(i++)]);
    // direction always mirrors the saved class id.
    this.player.direction = this.classIds[1];
    this.player.levels[0] = this.saveBuffer[0][(i++)];
    this.player.health[1] = this.saveBuffer[0][(i++)];
    this.player.stamina[1] = this.saveBuffer[0][(i++)];
    // The experience threshold is not stored but recomputed from the loaded level.
    this.player.experience[1] = expForLevel(this.player.levels[0]);

    // Only the first value of each stride-sized block of enemyStats is stored.
    for (value = 0; value < this.enemyStats.length; value += this.stride) {
      this.enemyStats[value] = ((short) (byte) this.saveBuffer[0][(i++)]);
    }

    for (value = 0; value < this.visited.length; value++) {
      this.visited[value] = ((byte) this.saveBuffer[0][(i++)]);
    }

    for (value = 0; value < this.enemyDefeated.length; value++) {
      this.enemyDefeated[value] = ((byte) this.saveBuffer[0][(i++)]);
    }

    for (value = 0; value < this.seenFlags.length - 0; value++) {
      this.seenFlags[value] = ((short) this.saveBuffer[0][(i++)]);
    }

    this.flags[103] = ((short) this.saveBuffer[0][(i++)]);

    for (value = 0; value < this.cellData.length; value++) {
      for (key = 0; key < this.cellData[value].length; key++) {
        // Entry 0 of each cell list is skipped, and only field 3 of the others is stored.
        for (index = 1; index < this.cellData[value][key].length; index++) {
          this.cellData[value][key][index][3] = this.saveBuffer[0][(i++)];
        }
      }

    }

    this.flags[106] = ((short) this.saveBuffer[0][(i++)]);

    for (value = 107; value <= 111; value++) {
      this.flags[value] = ((short) this.saveBuffer[0][(i++)]);
    }

    for (value = 0; value < this.tileRules.length; value++) {
      this.tileRules[value][1] = this.saveBuffer[0][(i++)];
    }

    this.flags[112 + slot] = ((short) this.saveBuffer[0][(i++)]);

    for (value = 0; value < 4; value++) {
      this.flags[(118 + value)] = ((short) this.saveBuffer[0][(i++)]);
    }

    for (value = 0; value < this.spawnTable.length; value++) {
      // Steps by 2, which matches the halved spawnTable lengths in the entry count.
      for (key = 0; key < this.spawnTable[value].length; key += 2) {
        this.spawnTable[value][key] = ((short) this.saveBuffer[0][(i++)]);
      }

    }

    // Flag 10 also unlocks entry 62 in both the seen flags and the player's tiles.
    if (this.seenFlags[10] == 1) {
      this.seenFlags[62] = 1;
      this.player.tiles[62] = 1;
    }

    // Current health and stamina start full, copied from the stored maximums.
    this.player.health[0] = this.player.health[1];
    this.player.stamina[0] = this.player.stamina[1];
  }

  /**
   * Sets both the tile and the seen flag for each listed id; order and repeats make no difference.
   */
  private void unlockSkills()
  {
    int[] ids = {33, 40, 43, 35, 34, 38, 41, 36, 39, 42, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 69};

    for (int i = 0; i < ids.length; i++)
    {
      this.player.tiles[ids[i]] = 1;
      this.seenFlags[ids[i]] = 1;
    }
  }

  // Handles the pressed keys for the player unit.
  public void decideAction(int keyCode) {
    int i = 0;

    // A unit with no health ignores all input.
    if (this.player.health[0] <= 0) {
      return;
    }
    // In this mode only the confirm keys are handled, the pressed key is cleared, and the method
    // returns before any movement input.
    if (this.player.buffer[2] == 1) {
      if ((getValueForKey(53) == 1) || (getValueForKey(-5) == 1)) {
        if (this.flags[15] > 0) {
          if (this.flags[62] == 0) {
            // The remainder is taken before abs, so the value is always 0 to 99 and never
            // overflows; "i <= 30" succeeds for 31 of 100 values.
            i = Math.abs(this.random.nextInt() % 100);

            // Class 6 always succeeds.
            if (this.classIds[1] == 6) {
              i = 0;
            }
            if (i <= 30) {
              this.flags[62] = 1;

              // Three animation ids per 5 points of flags[15], using integer division; for
              // example, 15 gives 49 + 1 * 3 = 52, chained to 53, with 54 for the second stage.
              playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 49 + (this.flags[15] - 10) / 5 * 3 + 1, 0);
            }

          }
          else if (this.player.grid[5][1] == 49 + (this.flags[15] - 10) / 5 * 3 + 1)
          {
            this.flags[62] = 2;

            playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
          }
        }
        else if (this.flags[16] > 0) {
          if (this.flags[63] == 0) {
            i = Math.abs(this.random.nextInt() % 100);

            if (this.classIds[1] == 7) {
              i = 0;
            }
            // Succeeds for 21 of 100 values; for example, flags[16] = 20 gives ids 64, 65 and 66.
            if (i <= 20) {
              this.flags[63] = 1;

              playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 58 + (this.flags[16] - 10) / 5 * 3 + 1, 0);
            }

          }
          else if (this.player.grid[5][1] == 58 + (this.flags[16] - 10) / 5 * 3 + 1)
          {
            this.flags[63] = 2;

            playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
          }

        }

        setValueForKey(keyCode, 0);
      }
      return;
    }

    if ((getValueForKey(53) == 1) || (getValueForKey(-5) == 1)) {
      switch (this.player.kind)
      {
      case 1:

        // Counts confirm presses, capped at 3.
        this.flags[76] = ((short)(this.flags[76] + 1));
        if (this.flags[76] > 3) {
          this.flags[76] = 3;
        }
        if (this.player.animation[0] == 4) {
          this.player.tileHeights[3] = 4;
          // Presses are counted up to 4; the fourth one resets the counter, plays animations 4 and
          // 8, and resets the animation state.
          this.player.tileHeights[2] += 1;

          if (this.player.tileHeights[2] >= this.player.tileHeights[3])
          {
            this.player.tileHeights[2] = 0;

            playAnim(this.player, 4, 0, 0, 0, 0, 0, 0, 0, -1, 0);

            playAnim(this.player, 8, 0, 0, 0, 0, 0, 0, 0, -1, 0);

            resetState(this.player.animation, 0);
          }

          setValueForKey(keyCode, 0);
        }
        else
        {
          if (this.player.action[0] == 0) {
            setAnimation(this.player, 3, -1);
          }
          // An action counts as part of a bounds group when it equals that row's entry for the
          // unit's class plus 1 or 2, and only when direction is 0 to 4.
          if ((this.player.action[0] == 3) || ((this.player.direction >= 0) && (this.player.direction <= 4) && ((this.player.action[0] == this.bounds[0][this.classIds[this.player.kind]] + 1) || (this.player.action[0] == this.bounds[0][this.classIds[this.player.kind]] + 2))))
            {
            if (this.flags[15] > 0) {
              if (this.flags[62] == 0) {
                i = Math.abs(this.random.nextInt() % 100);

                if (this.classIds[1] == 6) {
                  i = 0;
                }
                if (i <= 30) {
                  this.flags[62] = 1;

                  playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 49 + (this.flags[15] - 10) / 5 * 3 + 1, 0);
                }

              }
              else if (this.player.grid[5][1] == 49 + (this.flags[15] - 10) / 5 * 3 + 1)
              {
                this.flags[62] = 2;

                playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
              }

            }
            else if (this.flags[16] > 0) {
              if (this.flags[63] == 0) {
                i = Math.abs(this.random.nextInt() % 100);

                if (this.classIds[1] == 7) {
                  i = 0;
                }
                if (i <= 20) {
                  this.flags[63] = 1;

                  playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 58 + (this.flags[16] - 10) / 5 * 3 + 1, 0);
                }

              }
              else if (this.player.grid[5][1] == 58 + (this.flags[16] - 10) / 5 * 3 + 1)
              {
                this.flags[63] = 2;

                playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
              }

            }

            this.player.jumping = true;

            // These three checks are not exclusive, so one press can run more than one of them in
            // turn.
            setAnimation(this.player, this.bounds[0][this.classIds[this.player.kind]], -1);

            this.flags[61] = 0;
          }

          if ((this.player.action[0] == 4) || (this.player.action[0] == 5) || (this.player.action[0] == 12) || ((this.player.direction >= 0) && (this.player.direction <= 4) && ((this.player.action[0] == this.bounds[2][this.classIds[this.player.kind]] + 1) || (this.player.action[0] == this.bounds[2][this.classIds[this.player.kind]] + 2)))) {
            if (this.flags[15] > 0) {
              if (this.flags[62] == 0) {
                i = Math.abs(this.random.nextInt() % 100);

                if (this.classIds[1] == 6) {
                  i = 0;
                }
                if (i <= 30) {
                  this.flags[62] = 1;

                  playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 49 + (this.flags[15] - 10) / 5 * 3 + 1, 0);
                }

              }
              else if (this.player.grid[5][1] == 49 + (this.flags[15] - 10) / 5 * 3 + 1)
              {
                this.flags[62] = 2;

                playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
              }

            }
            else if (this.flags[16] > 0) {
              if (this.flags[63] == 0) {
                i = Math.abs(this.random.nextInt() % 100);

                if (this.classIds[1] == 7) {
                  i = 0;
                }
                if (i <= 20) {
                  this.flags[63] = 1;

                  playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 58 + (this.flags[16] - 10) / 5 * 3 + 1, 0);
                }

              }
              else if (this.player.grid[5][1] == 58 + (this.flags[16] - 10) / 5 * 3 + 1)
              {
                this.flags[63] = 2;

                playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
              }

            }

            this.player.jumping = true;

            setAnimation(this.player, this.bounds[2][this.classIds[this.player.kind]], -1);

            this.flags[61] = 0;
          }

          // Stops here unless the action is 6 or belongs to group 1.
          if ((this.player.action[0] != 6) && ((this.player.direction < 0) || (this.player.direction > 4) || ((this.player.action[0] != this.bounds[1][this.classIds[this.player.kind]] + 1) && (this.player.action[0] != this.bounds[1][this.classIds[this.player.kind]] + 2))))
            {
            break;
          }
          if (this.flags[15] > 0) {
            if (this.flags[62] == 0) {
              i = Math.abs(this.random.nextInt() % 100);

              if (this.classIds[1] == 6) {
                i = 0;
              }
              if (i <= 30) {
                this.flags[62] = 1;

                playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 49 + (this.flags[15] - 10) / 5 * 3 + 1, 0);
              }

            }
            else if (this.player.grid[5][1] == 49 + (this.flags[15] - 10) / 5 * 3 + 1)
            {
              this.flags[62] = 2;

              playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
            }

          }
          else if (this.flags[16] > 0) {
            if (this.flags[63] == 0) {
              i = Math.abs(this.random.nextInt() % 100);

              if (this.classIds[1] == 0) {
                i = 0;
              }
              if (i <= 20) {
                this.flags[63] = 1;

                playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 58 + (this.flags[16] - 10) / 5 * 3 + 1, 0);
              }

            }
            else if (this.player.grid[5][1] == 58 + (this.flags[16] - 10) / 5 * 3 + 1)
            {
              this.flags[63] = 2;

              playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
            }

          }

          this.player.jumping = true;

          setAnimation(this.player, this.bounds[1][this.classIds[this.player.kind]], -1);

          this.flags[61] = 0;
        }
        break;
      case 4:
        setAnimation(this.player, 1, -1);
        break;
      default:
        break;
      }

      // Both confirm codes are cleared after handling, so holding the key does not repeat the
      // action.
      setValueForKey(53, 0);
      setValueForKey(-5, 0);
    }

    // Directional input is read only while no animation is active.
    if (this.player.animation[0] == 0) {
      if ((getValueForKey(50) == 1) || (getValueForKey(-1) == 1)) {
        switch (this.player.kind) {
        case 1:
          if ((this.player.visited[6] == true) && (this.player.visited[7] == false) && (this.player.visited[5] == false) && (this.player.buffer[4] == 0) && (this.player.buffer[5] == 0))
          {
            if ((this.player.action[0] != 6) && (this.player.action[0] != 11) && ((this.player.direction < 0) || (this.player.direction > 4) || ((this.player.action[0] != this.bounds[1][this.classIds[this.player.kind]] + 1) && (this.player.action[0] != this.bounds[1][this.classIds[this.player.kind]] + 2))))
            {
              if (((this.player.action[0] == 3) || (this.player.action[0] == 0) || ((this.player.direction >= 0) && (this.player.direction <= 4) && ((this.player.action[0] == this.bounds[0][this.classIds[this.player.kind]] + 1) || (this.player.action[0] == this.bounds[0][this.classIds[this.player.kind]] + 2)))) && (this.flags[46] == 0) && (this.player.buffer[4] == 0))
              {
                this.flags[77] = 1;

                this.player.stateBits |= 1;
                this.player.visited[5] = true;
                this.player.column = 0;
                this.player.row = 0;

                // The sprite is taken from tableValues at the new row and column.
                this.player.spriteId = this.player.tableValues[this.player.row][this.player.column];

                this.player.buffer[4] = 1;

                setAnimation(this.player, 4, -1);
              }
            }
            else
            {
              if ((this.flags[46] > 1) && (this.player.enabled[3] == 1)) {
                this.flags[87] = 1;

                this.player.stateBits |= 1;
                this.player.visited[5] = true;
                this.player.column = 0;
                this.player.row = 3;
                this.player.spriteId = this.player.tableValues[this.player.row][this.player.column];

                this.player.buffer[4] = 3;

                setAnimation(this.player, 4, -1);
              }

              if ((this.player.enabled[3] == 0) || (this.flags[46] == 0)) {
                setAnimation(this.player, 3, -1);

                // Below 3000 the unit switches to animation 6 instead of 3.
                if (pickAction(this.player, 1, false) < 3000) {
                  setAnimation(this.player, 6, -1);
                }
              }
              setValueForKey(50, 0);
              setValueForKey(-1, 0);
            }
          }
          else if ((this.flags[46] == 0) && (this.player.buffer[4] == 1) && (this.player.buffer[5] == 1) && (this.player.enabled[2] == 1))
          {
            this.flags[83] = 1;

            this.player.stateBits |= 1;
            this.player.visited[5] = true;
            this.player.column = 0;
            this.player.row = 0;
            this.player.spriteId = this.player.tableValues[this.player.row][this.player.column];

            this.player.buffer[4] += 1;
            this.player.buffer[5] += 1;

            setAnimation(this.player, 4, -1);

            setValueForKey(50, 0);
            setValueForKey(-1, 0);
          }

          // The range spans from the group 2 entry of class 0 to the class 7 entry plus 2, so each
          // bounds row needs at least 8 entries.
          if ((this.flags[46] == 0) && (this.player.buffer[4] < 3) && ((this.player.action[0] == 4) || (this.player.action[0] == 12) || ((this.player.action[0] >= this.bounds[2][0]) && (this.player.action[0] <= this.bounds[2][7] + 2))) && (this.player.buffer[5] == 0) && (this.player.column >= 2))
          {
            this.player.row = 1;

            setValueForKey(50, 0);
            setValueForKey(-1, 0);
          }
          break;
        case 3:
          // Bits 4 and 8 are kept and bits 1 and 2 are replaced, so the two bit pairs are set
          // independently.
          this.player.stateBits &= 0xc;
          this.player.stateBits |= 1;
          this.player.spriteId = Actor.animRun;
          // The step is zeroed if it would bring y within 20 of cameraBounds[2].
          if (this.player.y + this.player.spriteId >= cameraBounds[2] - 20) {
            this.player.spriteId = 0;
          }
          this.player.distance += this.player.spriteId;
          break;
        default:
          break;
        }
      }

      // When both direction pairs are pressed, 52/-3 wins and 54/-4 is ignored.
      if ((getValueForKey(52) != 1) && (getValueForKey(-3) != 1)) {
        if ((getValueForKey(54) == 1) || (getValueForKey(-4) == 1)) {
          switch (this.player.kind) {
          case 1:
            if (this.player.action[0] == 4) {
              this.player.animFrames[0] = Actor.animAttack;

              setAnimation(this.player, 12, -1);
            }
            else if ((this.player.action[0] != 3) && ((this.player.direction < 0) || (this.player.direction > 4) || ((this.player.action[0] != this.bounds[0][this.classIds[this.player.kind]] + 1) && (this.player.action[0] != this.bounds[0][this.classIds[this.player.kind]] + 2)))) {
              if ((this.player.action[0] == 6) && (this.player.enabled[4] == 1)) {
                if ((this.flags[79] == 2) && (this.flags[81] == 0)) {
                  this.flags[81] = 1;
                }

                setAnimation(this.player, 2, -1);
                this.player.animFrames[0] = Actor.animAttack;

                setValueForKey(54, 0);
                setValueForKey(-4, 0);
              }
            }
            else if ((this.player.layer == 2) && (this.player.action[0] == 3))
            {
              setAnimation(this.player, 13, -1);
            }
            else
            {
              this.player.animFrames[0] = Actor.animAttack;

              setAnimation(this.player, 0, -1);
            }

            // Outside the range from the first group 0 entry to the class 7 group 1 entry plus 2,
            // except actions 9 and 7.
            if (((this.player.action[0] < this.bounds[0][0]) && (this.player.action[0] != 9) && (this.player.action[0] != 7)) || (this.player.action[0] > this.bounds[1][7] + 2)) {
              if (((this.player.action[0] == 6) && (this.player.enabled[4] == 1) && (this.player.layer == 1)) || ((this.player.action[0] != 6) && (this.player.action[0] != 13)))
              {
                // Bits 1 and 2 are kept and bits 4 and 8 are replaced.
                this.player.stateBits &= 3;
                this.player.stateBits |= 8;
              }

              // Actions inside the group range keep their current layer.
              if ((this.player.action[0] >= this.bounds[0][0]) && (this.player.action[0] <= this.bounds[2][7] + 2)) {
                break;
              }
              this.player.layer = 1;
            }
            break;
          case 2:
          case 3:
            this.player.animFrames[0] = Actor.animRun;
            if (this.player.kind == 2) {
              this.player.animFrames[0] = Actor.animWalk;
            }
            this.player.stateBits &= 3;
            this.player.stateBits |= 8;
            this.player.layer = 1;
            break;
          default:
            break;
          }
        }
      }
      else
      {
        switch (this.player.kind) {
        case 1:
          if (this.player.action[0] == 4) {
            this.player.animFrames[0] = Actor.animAttack;

            setAnimation(this.player, 12, -1);
          }
          else if ((this.player.action[0] != 3) && ((this.player.direction < 0) || (this.player.direction > 4) || ((this.player.action[0] != this.bounds[0][this.classIds[this.player.kind]] + 1) && (this.player.action[0] != this.bounds[0][this.classIds[this.player.kind]] + 2)))) {
            if ((this.player.action[0] == 6) && (this.player.enabled[4] == 1)) {
              if ((this.flags[79] == 2) && (this.flags[81] == 0)) {
                this.flags[81] = 1;
              }

              setAnimation(this.player, 2, -1);
              this.player.animFrames[0] = Actor.animAttack;

              setValueForKey(52, 0);
              setValueForKey(-3, 0);
            }
          }
          else if ((this.player.layer == 1) && (this.player.action[0] == 3))
          {
            setAnimation(this.player, 13, -1);
          }
          else
          {
            this.player.animFrames[0] = Actor.animAttack;

            setAnimation(this.player, 0, -1);
          }

          if (((this.player.action[0] < this.bounds[0][0]) && (this.player.action[0] != 9) && (this.player.action[0] != 7)) || (this.player.action[0] > this.bounds[1][7] + 2)) {
            if (((this.player.action[0] == 6) && (this.player.enabled[4] == 1) && (this.player.layer == 2)) || ((this.player.action[0] != 6) && (this.player.action[0] != 13)))
            {
              this.player.stateBits &= 3;
              this.player.stateBits |= 4;
            }

            if ((this.player.action[0] >= this.bounds[0][0]) && (this.player.action[0] <= this.bounds[2][7] + 2)) {
              break;
            }
            this.player.layer = 2;
          }
          break;
        case 2:
        case 3:
          this.player.animFrames[0] = Actor.animRun;
          if (this.player.kind == 2) {
            this.player.animFrames[0] = Actor.animWalk;
          }
          this.player.stateBits &= 3;
          this.player.stateBits |= 4;
          this.player.layer = 2;
          break;
        case 4:
          if (this.player.action[0] == 0) {
            setAnimation(this.player, 2, -1);
            this.player.animFrames[0] = Actor.animWalk;
          }

          if (this.player.action[0] != 1) {
            this.player.stateBits &= 3;
            this.player.stateBits |= 4;
          }

          if (this.player.action[0] == 2) {
            this.player.layer = 2;
          }
          break;
        default:
          break;
        }
      }

      if ((getValueForKey(56) == 1) || (getValueForKey(-2) == 1)) {
        switch (this.player.kind)
        {
        case 1:
          if (this.player.action[0] == 3) {
            setAnimation(this.player, 11, -1);
            // flags[80] is set once, and only while flags[79] is 1.
            this.flags[46] = 5;

            if ((this.flags[79] == 1) && (this.flags[80] == 0))
              this.flags[80] = 1;
          }
          else if (this.player.action[0] == 6) {
            this.flags[46] = 5;
            // The unit is moved 2 up from its current position.
            Actor.setPosition(this.player, this.player.x, this.player.y - 2, 0);

            if ((this.flags[79] == 1) && (this.flags[80] == 0)) {
              this.flags[80] = 1;
            }

          }

          setValueForKey(56, 0);
          setValueForKey(-2, 0);
          break;
        case 3:
          this.player.stateBits &= 0xc;
          this.player.stateBits |= 2;
          // The opposite step is not checked against cameraBounds.
          this.player.spriteId = -Actor.animRun;
          this.player.distance += this.player.spriteId;
          break;
        default:
          break;
        }
      }
    }
  }
}
