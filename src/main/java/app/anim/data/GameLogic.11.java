package app.anim.data;

import util.SaveFile;
import util.SpriteDrawer;

// Command and menu handling, slot selection, cost checks, new-game reset and saving.
public class GameLogic extends BaseCanvas implements GameData {
   public int stageId = 0;
   public int phase = 0;
   public FrameHandler display = new FrameHandler();
   public short[] flags = new short[130];
   public int activeSlot2 = 0;
   public int[][] saveBuffer = new int[1][];
   public byte stride = 11;
   public int[] animFrames2 = new int[4];
   public int activeSlot = 0;
   public int[][] matrix = new int[4][4];
   public byte[][][] slotData = new byte[4][4][3];
   public LevelData player;
   public GameCanvas[] actors;
   int[][][][] cellData;
   public byte[] actionState;
   public byte[] commands;
   public byte[] codeTable;
   public byte[] dialogText;
   public byte[] menuTypes;
   public short[] counts;
   public byte[] enemyDefeated;
   public short[] seenFlags;
   public byte[] portalIds;
   public byte[][] board;
   public byte actionCode;
   public byte[] itemList;
   public byte[] classIds;
   private short[] offsetTable;
   private byte[] visited;
   private short[][] anchors;
   public boolean paused;
   String[] blobs;
   public int attempts;
   int[][] grid;

   public void handleCommand(int key) {
      short[] cols = new short[]{3, 3, 3};
      int col = 0;
      if (this.getValueForKey(key) == 1) {
         if (this.menuTypes[this.activeSlot] == 20) {
            // A showing message (actionCode other than -1) is dismissed by this press, and the key
            // is cleared so the switch below treats it as released. In menu type 20 this only
            // happens at level 2, and never for code 7, because code 7 must survive to the next
            // confirm press.
            if (this.animFrames2[this.activeSlot] == 2 && this.actionCode != -1 && this.actionCode != 7) {
               this.actionCode = -1;
               this.setValueForKey(key, 0);
            }
         } else if (this.animFrames2[this.activeSlot] == 0 && this.actionCode != -1) {
            this.actionCode = -1;
            this.setValueForKey(key, 0);
         }
      }

      switch (key) {
         case -7:
            if (this.getValueForKey(key) == 1) {
               switch (this.animFrames2[this.activeSlot]) {
                  case 0:
                     if (this.actionCode == -1) {
                        this.paused = false;
                        this.flags[23] = 0;
                        this.setAnimation(this.commands, 7);
                        this.updateAction();
                        this.setValueForKey(-7, 0);
                     } else {
                        this.actionCode = -1;
                     }
                     break;
                  case 1:
                     this.flags[1] = 3;
                     this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] = 0;
                     // Same window rule as the item list, measured against dialogText.
                     if (this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2]
                        > this.dialogText.length - this.flags[1]) {
                        this.flags[0] = (short)(
                           this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2]
                              - this.dialogText.length
                              + this.flags[1]
                        );
                     } else {
                        this.flags[0] = 0;
                     }

                     // Back steps down one level, from 1 to 0 here and from 2 to 1 below.
                     this.animFrames2[this.activeSlot] = 0;
                     break;
                  case 2:
                     if (this.actionCode == -1) {
                        this.flags[1] = 3;
                        if (this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2] > this.dialogText.length - this.flags[1]) {
                           this.flags[0] = (short)(
                              this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2]
                                 - this.dialogText.length
                                 + this.flags[1]
                           );
                        } else {
                           this.flags[0] = 0;
                        }

                        this.animFrames2[this.activeSlot] = 1;
                     } else {
                        this.actionCode = -1;
                     }
               }
            }
            break;
         case -6:
         case -5:
         case 53:
            if (this.getValueForKey(key) == 1) {
               switch (this.animFrames2[this.activeSlot]) {
                  case 0:
                     if (this.menuTypes[this.activeSlot] == 20) {
                        // At level 0 of menu type 20, an entry opens only if its even counts entry
                        // is above zero.
                        if (this.counts[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] * 2] > 0) {
                           this.animFrames2[this.activeSlot] = 1;
                           this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] = 0;
                           this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2] = (byte)this.indexOfByte(
                              this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0], this.portalIds
                           );
                        }
                     } else if (this.player.tiles[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0]] > 0) {
                        // Selection ids start at 10: recipes[id - 10][0] holds (item, amount) cost
                        // pairs and recipes[id - 10][1] holds {product id, amount}.
                        if (this.canAfford(
                           this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0],
                           recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][0]
                        )) {
                           // A product already at 99 or more is refused with code 5 before
                           // anything is spent.
                           if (this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]]
                              < 99) {
                              // Product ids 49, 50, 53 and 54 are counted in counts[(id - 46) *
                              // 2], so id 49 uses counts[6] and id 54 uses counts[16].
                              if (
                                 recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] >= 49
                                       && recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] <= 50
                                    || recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] >= 53
                                       && recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] <= 54
                              ) {
                                 // these items can only be made once
                                 if (this.counts[(recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] - 46) * 2]
                                    < 1) {
                                    this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]]
                                       += recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][1];
                                    this.seenFlags[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]] = 1;
                                    this.consumeCost(
                                       this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0],
                                       recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][0]
                                    );
                                    // The added amount can push the stack past the cap, for
                                    // example 98 + 5 = 103, which is clamped back to 99.
                                    if (this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]]
                                       > 99) {
                                       this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]] = 99;
                                    }

                                    this.actionCode = 4;
                                    this.counts[(recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] - 46) * 2]++;
                                    this.selectSlot(recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]);
                                 } else {
                                    this.actionCode = 5;
                                 }
                              } else {
                                 this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]]
                                    += recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][1];
                                 this.seenFlags[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]] = 1;
                                 this.consumeCost(
                                    this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0],
                                    recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][0]
                                 );
                                 if (this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]]
                                    > 99) {
                                    this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]] = 99;
                                 }

                                 this.actionCode = 4;
                              }

                              switch (recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]) {
                                 default:
                                    break;
                              }
                           } else {
                              this.actionCode = 5;
                           }
                        } else {
                           this.actionCode = 2;
                        }
                     } else {
                        this.actionCode = 0;
                     }
                     break;
                  case 1:
                     this.flags[2] = 0;
                     this.flags[3] = 2;
                     this.actionCode = -1;
                     this.animFrames2[this.activeSlot] = 2;
                     // Level 2 starts its selection at id 10, the lowest id with a recipe.
                     this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] = 10;
                     this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2] = (byte)this.indexOfByte(
                        this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0], this.itemList
                     );
                     // Three rows are visible. The first visible row is shifted so the selected
                     // index stays on screen: with 10 entries and index 9, 9 > 10 - 3, so flags[0]
                     // = 9 - 10 + 3 = 2.
                     this.flags[1] = 3;
                     if (this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2] > this.itemList.length - this.flags[1]) {
                        this.flags[0] = (short)(
                           this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2]
                              - this.itemList.length
                              + this.flags[1]
                        );
                     } else {
                        this.flags[0] = 0;
                     }
                     break;
                  case 2:
                     if (this.actionCode == -1) {
                        if (this.player.tiles[this.slotData[this.activeSlot][2][0]] > 0) {
                           if (this.canAfford(this.slotData[this.activeSlot][2][0], recipes[this.slotData[this.activeSlot][2][0] - 10][0])) {
                              // slotData[slot][0][0] is the board row, [1][0] the cell within it
                              // and [2][0] the item id; the same item already in the row gives
                              // code 3.
                              if (this.indexOfByte(this.slotData[this.activeSlot][2][0], this.board[this.slotData[this.activeSlot][0][0]]) >= 0) {
                                 this.actionCode = 3;
                              } else {
                                 // Items are grouped by (id - 10) % 5. Types 3 and 4 check the two
                                 // pair slots of the row (indices 0 and 2) against each other.
                                 if ((this.slotData[this.activeSlot][2][0] - 10) % 5 == 3) {
                                    for (int i = 0; i < 2; i++) {
                                       if (this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] % 5 != 4
                                          && (this.board[this.slotData[this.activeSlot][0][0]][i * 2] - 10) % 5 == 4) {
                                          this.actionCode = 4;
                                          break;
                                       }

                                       // Empty cells hold -1, and Java's remainder keeps the sign,
                                       // so (-1 - 10) % 5 is -1 while any id of 10 or more gives 0
                                       // to 4; "!= -1" therefore means the scanned slot holds an
                                       // item.
                                       if (this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] % 5 != 4
                                          && (this.board[this.slotData[this.activeSlot][0][0]][i * 2] - 10) % 5 != -1) {
                                          this.actionCode = 7;
                                          break;
                                       }
                                    }
                                 } else if ((this.slotData[this.activeSlot][2][0] - 10) % 5 == 4) {
                                    for (int ix = 0; ix < 2; ix++) {
                                       if (this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] % 5 != 3
                                          && (this.board[this.slotData[this.activeSlot][0][0]][ix * 2] - 10) % 5 == 3) {
                                          this.actionCode = 5;
                                          break;
                                       }

                                       if (this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] % 5 != 3
                                          && (this.board[this.slotData[this.activeSlot][0][0]][ix * 2] - 10) % 5 != -1) {
                                          this.actionCode = 7;
                                          break;
                                       }
                                    }
                                 } else if ((this.slotData[this.activeSlot][2][0] - 10) % 5 == 2
                                    && (this.slotData[this.activeSlot][0][0] == 4 || this.slotData[this.activeSlot][0][0] == 8)) {
                                    this.actionCode = 8;
                                 }

                                 // Only when no rule above set a code does placement go ahead: an
                                 // occupied cell asks for confirmation with code 7, and an empty
                                 // one is filled and charged at once.
                                 if (this.actionCode == -1) {
                                    if (this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] > -1) {
                                       this.actionCode = 7;
                                    } else {
                                       this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] = this.slotData[this.activeSlot][2][0];
                                       this.consumeCost(this.slotData[this.activeSlot][2][0], recipes[this.slotData[this.activeSlot][2][0] - 10][0]);
                                       this.actionCode = 1;
                                    }
                                 }
                              }
                           } else {
                              this.actionCode = 2;
                           }
                        } else {
                           this.actionCode = 0;
                        }
                     } else if (this.actionCode == 7) {
                        this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] = this.slotData[this.activeSlot][2][0];
                        this.consumeCost(this.slotData[this.activeSlot][2][0], recipes[this.slotData[this.activeSlot][2][0] - 10][0]);
                        this.actionCode = 6;
                     }
               }
            }

            // All three confirm keys are cleared whatever happened, so one press never acts twice.
            this.setValueForKey(-6, 0);
            this.setValueForKey(-5, 0);
            this.setValueForKey(53, 0);
            break;
         case -4:
         case 54:
            // Right stops at the last menu and left at the first; the scroll window is then
            // restored from matrix for that menu and its current level.
            if (this.activeSlot < this.menuTypes.length - 1) {
               this.activeSlot++;
            }

            this.flags[0] = (short)this.matrix[this.activeSlot][this.animFrames2[this.activeSlot]];
            this.flags[1] = cols[this.activeSlot];
            break;
         case -3:
         case 52:
            if (this.activeSlot > 0) {
               this.activeSlot--;
            }

            this.flags[0] = (short)this.matrix[this.activeSlot][this.animFrames2[this.activeSlot]];
            this.flags[1] = cols[this.activeSlot];
      }
   }

   // cost is laid out as pairs of (item id, amount)
   public boolean canAfford(byte id, byte[] cost) {
      // An empty cost array leaves this false, so a recipe with no ingredients is never
      // affordable.
      boolean affordable = false;

      for (int i = 0; i < cost.length; i += 2) {
         byte item = cost[i];
         // Stops at the first ingredient whose required amount exceeds what the player holds.
         if (cost[i + 1] > this.player.tiles[item]) {
            affordable = false;
            break;
         }

         affordable = true;
      }

      return affordable;
   }

   public void consumeCost(byte id, byte[] cost) {
      // The whole cost is checked first, so no ingredient is deducted unless every one of them can
      // be.
      if (this.canAfford(id, cost)) {
         for (int i = 0; i < cost.length; i += 2) {
            byte item = cost[i];
            if (cost[i + 1] <= this.player.tiles[item]) {
               this.player.tiles[item] -= cost[i + 1];
            }
         }
      }
   }

   public void handleAction(int key) {
      switch (key) {
         case -7:
            if (this.getValueForKey(-7) == 1) {
               this.setAnimation(this.commands, 7);
               this.flags[5] = 6;
               this.paused = false;
               this.setValueForKey(key, 0);
               this.updateAction();
            }
            break;
         case -6:
         case -5:
         case 53:
            // Nothing happens, and the key is not cleared, unless one of the three confirm keys is
            // actually down.
            if (this.getValueForKey(-6) != 1 && this.getValueForKey(-5) != 1 && this.getValueForKey(53) != 1) {
               return;
            }

            // The action is picked by the id selected at the current level.
            byte action = this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0];
            switch (action) {
               case 2:
                  // Opens the paged view on page 1 of 3; handlePageScroll keeps flags[122] within
                  // 1..flags[123].
                  this.flags[122] = 1;
                  this.flags[123] = 3;
                  this.setAnimation(this.commands, 4);
                  this.setAnimation(this.actionState, 3);
                  break;
               case 6:
                  this.hideCurrentSlot();
                  this.setAnimation(this.commands, 4);
                  this.setAnimation(this.actionState, 2);
                  break;
               case 16:
                  this.hideCurrentSlot();
                  this.recordEntry(8, -1, 1);
                  this.loadAnimationSet(23);
                  this.setAnimation(this.commands, 4);
                  this.setAnimation(this.actionState, 0);
                  this.setAnimation(this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]], 0);
                  // After the animation set is loaded, the selection restarts at id 0 and its
                  // position in codeTable.
                  this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2] = (byte)this.indexOfByte(
                     this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0], this.codeTable
                  );
                  this.flags[5] = 6;
                  this.paused = false;
                  break;
               case 19:
                  this.flags[5] = 6;
                  this.paused = false;
                  this.updateAction();
            }

            this.setValueForKey(key, 0);
      }
   }

   public void handleMenuScroll(int key) {
      switch (key) {
         case -7:
            this.setValueForKey(key, 0);
            this.setAnimation(this.commands, this.commands[1]);
            this.setAnimation(this.actionState, this.actionState[1]);
            this.hideCurrentSlot();
            // recordEntry runs only when actionState[0] is 0 after the restore.
            if (this.actionState[0] == 0) {
               this.recordEntry(8, -1, 1);
            }
            break;
         case -4:
         case 54:
            this.display.scroll((byte)1, true);
            this.display.refresh();
            this.setValueForKey(key, 0);
            break;
         case -3:
         case 52:
            this.display.scroll((byte)1, false);
            this.display.refresh();
            this.setValueForKey(key, 0);
      }
   }

   public void handlePageScroll(int key) {
      switch (key) {
         case -7:
            this.setValueForKey(key, 0);
            this.setAnimation(this.commands, this.commands[1]);
            this.setAnimation(this.actionState, this.actionState[1]);
            this.hideCurrentSlot();
            if (this.actionState[0] == 0) {
               this.recordEntry(8, -1, 1);
            }
            break;
         case -4:
         case 54:
            this.setValueForKey(key, 0);
            // Pages run from 1 to flags[123]; with 3 pages the value never leaves 1..3.
            if (this.flags[122] + 1 <= this.flags[123]) {
               this.flags[122]++;
            }
            break;
         case -3:
         case 52:
            this.setValueForKey(key, 0);
            if (this.flags[122] - 1 > 0) {
               this.flags[122]--;
            }
      }
   }

   public void handleBack(int key) {
      switch (key) {
         case -7:
            this.setValueForKey(key, 0);
            this.setAnimation(this.commands, this.commands[1]);
            this.setAnimation(this.actionState, this.actionState[1]);
            this.hideCurrentSlot();
            if (this.actionState[0] == 0) {
               this.recordEntry(8, -1, 1);
            }
      }
   }

   /**
    * Fresh arrays put every menu back to level 0, selection 0 and scroll 0.
    */
   private void resetCursor() {
      this.animFrames2 = new int[4];
      this.activeSlot = 0;
      this.matrix = new int[4][4];
      this.slotData = new byte[4][4][3];
   }

   private void resetState() {
      this.flags[67] = 20;
      this.flags[104] = 0;
      this.flags[105] = 5;
      this.flags[106] = 0;
      this.flags[112 + this.activeSlot2] = 0;
      this.flags[116] = 0;

      for (int i = 0; i < this.tileRules.length; i++) {
         this.tileRules[i][1] = 0;
      }

      for (int ix = 0; ix < 4; ix++) {
         this.flags[118 + ix] = 0;
      }

      // offsetTable holds three entries per area, so visited gets one flag per area; only the
      // current area starts as visited.
      this.visited = new byte[this.offsetTable.length / 3];
      this.visited[this.currentArea] = 1;
      this.flags[103] = 0;
      statTableB[0][1] = 10;
      statTableB[0][2] = 10;
      statTableB[0][3] = 10;
      statTableA[0][1] = 15;

      for (int i = 0; i < this.spawnTable.length; i++) {
         for (int ix = 0; ix < this.spawnTable[i].length; ix += 2) {
            this.spawnTable[i][ix] = 2;
         }
      }

      // After every even spawn entry is set to 2, row 0 entries 4 to 14 and 32, and row 1 entry
      // 10, start at 0.
      for (int i2 = 2; i2 < 8; i2++) {
         this.spawnTable[0][i2 * 2] = 0;
      }

      this.spawnTable[0][32] = 0;
      this.spawnTable[1][10] = 0;

      // enemyStats is laid out in records of stride (11) values; only the first value of each
      // record is reset and saved.
      for (int i = 0; i < this.enemyStats.length; i += this.stride) {
         this.enemyStats[i] = 0;
      }

      for (int i = 0; i < this.player.tiles.length; i++) {
         this.player.tiles[i] = 0;
      }

      for (int i = 0; i < this.seenFlags.length; i++) {
         this.seenFlags[i] = 0;
      }

      for (int i = 0; i < this.player.enabled.length; i++) {
         this.player.enabled[i] = 0;
      }

      // The new game starts with one of item 46, whose one-time counter is counts[(46 - 46) * 2] =
      // counts[0].
      this.player.tiles[46] = 1;
      this.seenFlags[46] = 1;

      // counts holds pairs: the even entry is a made or unlocked count, and only entry 0 starts at
      // 1; every odd entry is 2.
      for (int i = 0; i < this.counts.length; i += 2) {
         if (i == 0) {
            this.counts[i] = 1;
         } else {
            this.counts[i] = 0;
         }

         this.counts[i + 1] = 2;
      }

      // Every board cell starts at -1, the empty value the placement checks test for, so board
      // rows must have even length.
      for (int i = 0; i < this.board.length; i++) {
         for (int ix = 0; ix < this.board[i].length; ix += 2) {
            this.board[i][ix] = -1;
            this.board[i][ix + 1] = -1;
         }
      }

      // flags[106] was just set to 0, so only layer 0 of cellData is cleared.
      for (int i = 0; i < this.cellData[this.flags[106]].length; i++) {
         this.cellData[this.flags[106]][i][1][3] = 0;
      }

      this.player.origin[0] = 0;
      this.player.counts2[0] = 0;

      for (int i = 0; i < this.enemyDefeated.length; i++) {
         this.enemyDefeated[i] = 0;
      }

      // classIds[1] mirrors the direction, and saveGame stores classIds[1] rather than direction.
      this.player.direction = 0;
      this.classIds[1] = this.player.direction;
      this.flags[42] = -1;
   }

   private void saveGame(int a) {
      // The length must equal the number of values written below. Writing more throws
      // ArrayIndexOutOfBoundsException, and writing fewer leaves zeros at the end of the record.
      int len = 299;
      len += this.countSegments(0);
      len += this.countSegments(1);
      len += 7;
      len += this.tileRules.length;
      len += 4;
      len += this.spawnTable[0].length >> 1;
      len += this.spawnTable[1].length >> 1;
      this.saveBuffer[0] = new int[len];
      // One marker byte plus four bytes per value, so 400 values make 1601 bytes.
      byte[] data = new byte[1 + this.saveBuffer[0].length * 4];
      int i = 0;
      // This write order is the record layout. Inserting, removing or reordering a value moves
      // every later value in the file.
      this.saveBuffer[0][i++] = this.stageId;
      this.saveBuffer[0][i++] = this.player.x;
      this.saveBuffer[0][i++] = this.player.y;

      for (int j = 0; j < this.player.tiles.length - 0; j++) {
         this.saveBuffer[0][i++] = this.player.tiles[j];
      }

      for (int j = 0; j < this.player.enabled.length; j++) {
         this.saveBuffer[0][i++] = this.player.enabled[j];
      }

      // Only the even entry of each pair in counts, board and spawnTable is stored; odd entries
      // are rebuilt by resetState.
      for (int j = 0; j < this.counts.length; j += 2) {
         this.saveBuffer[0][i++] = this.counts[j];
      }

      for (int j = 0; j < this.board.length; j++) {
         for (int k = 0; k < this.board[j].length; k += 2) {
            this.saveBuffer[0][i++] = this.board[j][k];
         }
      }

      this.saveBuffer[0][i++] = this.player.origin[0];
      this.saveBuffer[0][i++] = statTableB[0][1];
      this.saveBuffer[0][i++] = statTableA[0][1];
      this.saveBuffer[0][i++] = this.classIds[1];
      this.saveBuffer[0][i++] = this.player.counts2[0];
      this.saveBuffer[0][i++] = this.player.widths[1];
      this.saveBuffer[0][i++] = this.player.delays[1];

      for (int j = 0; j < this.enemyStats.length; j += this.stride) {
         this.saveBuffer[0][i++] = this.enemyStats[j];
      }

      for (int j = 0; j < this.visited.length; j++) {
         this.saveBuffer[0][i++] = this.visited[j];
      }

      for (int j = 0; j < this.enemyDefeated.length; j++) {
         this.saveBuffer[0][i++] = this.enemyDefeated[j];
      }

      for (int j = 0; j < this.seenFlags.length - 0; j++) {
         this.saveBuffer[0][i++] = this.seenFlags[j];
      }

      this.saveBuffer[0][i++] = this.flags[103];

      for (int j = 0; j < this.cellData.length; j++) {
         for (int k = 0; k < this.cellData[j].length; k++) {
            // Element 0 of the third level is skipped; only element 3 of entries 1 onward is
            // stored.
            for (int m = 1; m < this.cellData[j][k].length; m++) {
               this.saveBuffer[0][i++] = this.cellData[j][k][m][3];
            }
         }
      }

      this.saveBuffer[0][i++] = this.flags[106];

      for (int j = 107; j <= 111; j++) {
         this.saveBuffer[0][i++] = this.flags[j];
      }

      for (int j = 0; j < this.tileRules.length; j++) {
         this.saveBuffer[0][i++] = this.tileRules[j][1];
      }

      // flags[112 + a] belongs to save slot a, matching the per-slot store named by blobs[a].
      this.saveBuffer[0][i++] = this.flags[112 + a];

      for (int j = 0; j < 4; j++) {
         this.saveBuffer[0][i++] = this.flags[118 + j];
      }

      for (int j = 0; j < this.spawnTable.length; j++) {
         for (int k = 0; k < this.spawnTable[j].length; k += 2) {
            this.saveBuffer[0][i++] = this.spawnTable[j][k];
         }
      }

      // a leading marker byte, then every value as 4 bytes
      int index = 1;
      data[0] = 1;

      for (int j = 0; j < this.saveBuffer[0].length; j++) {
         byte[] block = SpriteDrawer.toBytes((long)this.saveBuffer[0][j], 4);

         for (int k = 0; k < block.length; k++) {
            data[index++] = block[k];
         }
      }

      SaveFile file = new SaveFile(this.blobs[a]);
      // An empty store gets its first record; after that, record 1 is replaced in place.
      if (file.recordCount() == 0) {
         file.addRecord(data, 0, data.length);
      } else {
         file.setRecord(1, data, 0, data.length);
      }

      file.close();
      data = null;
   }
}
