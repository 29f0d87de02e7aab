package app.anim.data;

import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;
import media.SpriteDrawer;

/**
 * Map logic for a level built from rooms. It loads the packed scene, sound, role and map
 * resources, parses one map's layers, and moves the player between adjacent rooms.
 */
public class GameLogic extends BaseCanvas implements SceneHooks {

  public int phase = 0;

  /**
   * One raw byte block per map, filled in file order by readMapData and parsed by loadLevel.
   */
  public byte[][] mapData = new byte[54][];

  public FrameHandler display = new FrameHandler();

  public Object[] objects = new Object[9];

  public int[][] matrix = new int[4][4];

  public LevelData player;

  public GameCanvas[] actors;
  int[][] actors2;
  int[][] actorHitboxes;
  Actor[] actorObjects;

  public byte[] commands;

  public byte[] tileData;

  short[][][] backgroundTiles;

  short[][] blockData;
  short[][] cornerSprites;
  short[][][] animFrames;
  short[][][] animInfo;

  protected int[][] links;

  protected static int[][] exits;

  /**
   * Entry position (x, y) in the destination room, written by findHitSpawn. It is static, so all
   * instances share it.
   */
  protected static int[] countBuffer = new int[2];

  protected static Image[][] iconImages = new Image[6][];

  private short[] offsetTable;

  private short[][] anchors;

  private byte[] frameMask;

  protected Image[][][][] spriteSheets;

  public boolean paused;

  public int butIdx;

  int[][] grid;

  // Opens the walls of a room: clears the border tiles and removes the wall sprites on each flagged side.
  private void clearBlockedTiles(int consumerIndex) {
    int frameIndex = 0;
    int frameCount = 0;
    int group = getGroup((byte) this.offsetTable[consumerIndex * 3]);
    // Each anchor is a triple (cellX, cellY, sideFlags). A room cell spans 12 tile columns and 13
    // tile rows.
    for (int anchor = 0; anchor < this.anchors[consumerIndex].length; anchor += 3) {
      // For example, anchor (2, 1, 4) gives x = 24 and y = 13, so tile columns 24 and 25 are
      // cleared on rows 17 to 24.
      int x = this.anchors[consumerIndex][anchor] * 12;
      int y = this.anchors[consumerIndex][anchor + 1] * 13;
      if ((this.anchors[consumerIndex][anchor + 2] & 1) != 0) {
        // Flag 1 opens the bottom row (y + 12). The outer columns x and x + 11 are kept.
        for (int tx = x + 1; tx < 11 + x; tx++) {
          this.backgroundTiles[0][tx][y + 12] = -1;
        }
      }
      if ((this.anchors[consumerIndex][anchor + 2] & 2) != 0) {
        // Flag 2 opens the top row y, over the same ten inner columns.
        for (int tx = 1 + x; tx < 11 + x; tx++) {
          this.backgroundTiles[0][tx][y] = -1;
        }
      }
      if ((this.anchors[consumerIndex][anchor + 2] & 4) != 0) {
        // Flag 4 opens the two left columns, from row y + 4 up to but not including y + 12.
        for (int ty = y + 4; ty < 12 + y; ty++) {
          this.backgroundTiles[0][x][ty] = -1;
          this.backgroundTiles[0][x + 1][ty] = -1;
        }
        for (int layer = 0; layer < this.cornerSprites.length; layer++) {
          // A corner layer can be null when the map had fewer corner blocks than layers allocated,
          // so it is skipped.
          if (this.cornerSprites[layer] != null) {
            for (int k = 0; k < this.cornerSprites[layer].length; k += 3) {
              // Sprite entries are triples (col, row, value); value >> 3 is the sprite id, and -1
              // marks an entry as removed.
              if ((this.cornerSprites[layer][k] == x || this.cornerSprites[layer][k] == x + 1) && this.cornerSprites[layer][k + 1] >= y + 4 && this.cornerSprites[layer][k + 1] < y + 12) {
                // Only groups 0 and 1 have wall sprites listed; other groups keep their sprites.
                if (group == 0) {
                  int sprite = this.cornerSprites[layer][k + 2] >> 3;
                  if (sprite >= 69) {
                    if (sprite <= 73) {
                      this.cornerSprites[layer][k + 2] = -1;
                    }
                  }
                } else if (group == 1) {
                  int sprite = this.cornerSprites[layer][k + 2] >> 3;
                  if (sprite >= 79) {
                    if (sprite <= 85) {
                      this.cornerSprites[layer][k + 2] = -1;
                    }
                  }
                }
              }
            }
          }
        }
        for (int layer = 0; layer < this.blockData.length; layer++) {
          for (int k = 0; k < this.blockData[layer].length; k += 3) {
            // Blocks are matched from row y + 3, one row higher than the corner sprites.
            if ((this.blockData[layer][k] == x || this.blockData[layer][k] == x + 1) && this.blockData[layer][k + 1] >= y + 3 && this.blockData[layer][k + 1] < y + 12) {
              if (group == 0) {
                int block = this.blockData[layer][k + 2] >> 3;
                if (block == 59 || block == 60 || block == 67) {
                  this.blockData[layer][k + 2] = -1;
                }
              } else if (group == 1) {
                if ((this.blockData[layer][k + 2] >> 3) == 79) {
                  this.blockData[layer][k + 2] = -1;
                }
              }
            }
          }
        }
      }
      // Flag 8 mirrors flag 4 on the two right columns, x + 10 and x + 11.
      if ((this.anchors[consumerIndex][anchor + 2] & 8) != 0) {
        for (int ty = y + 4; ty < 12 + y; ty++) {
          this.backgroundTiles[0][x + 11][ty] = -1;
          this.backgroundTiles[0][(x - 1) + 11][ty] = -1;
        }
        for (int layer = 0; layer < this.cornerSprites.length; layer++) {
          if (this.cornerSprites[layer] != null) {
            for (int k = 0; k < this.cornerSprites[layer].length; k += 3) {
              if ((this.cornerSprites[layer][k] == 11 + x || this.cornerSprites[layer][k] == 10 + x) && this.cornerSprites[layer][k + 1] >= y + 4 && this.cornerSprites[layer][k + 1] < y + 12) {
                if (group == 0) {
                  int sprite = this.cornerSprites[layer][k + 2] >> 3;
                  if (sprite == 68 || sprite == 71 || sprite == 72) {
                    this.cornerSprites[layer][k + 2] = -1;
                  }
                } else if (group == 1) {
                  int sprite = this.cornerSprites[layer][k + 2] >> 3;
                  if (sprite >= 80) {
                    if (sprite <= 86) {
                      this.cornerSprites[layer][k + 2] = -1;
                    }
                  }
                }
              }
            }
          }
        }
        for (int layer = 0; layer < this.blockData.length; layer++) {
          for (int k = 0; k < this.blockData[layer].length; k += 3) {
            if ((this.blockData[layer][k] == 11 + x || this.blockData[layer][k] == 10 + x) && this.blockData[layer][k + 1] >= y + 3 && this.blockData[layer][k + 1] < y + 12) {
              if (group == 0) {
                int block = this.blockData[layer][k + 2] >> 3;
                if (block == 59 || block == 60 || block == 67) {
                  this.blockData[layer][k + 2] = -1;
                }
              } else if (group == 1) {
                if ((this.blockData[layer][k + 2] >> 3) == 79) {
                  this.blockData[layer][k + 2] = -1;
                }
              }
            }
          }
        }
      }
    }
  }

  protected void loadSceneImages() {
    int[] ids = {0, 1, 2, 3, 4, 5};
    int[] counts = {1, 1, 1, 1, 1, 1};
    DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream("/data/scene.mid"));
    try {
      // Skips the 4-byte header; the key follows it.
      stream.skip(4);
      int index = 0;
      // every entry is XOR-masked with the key stored after the header
      int data = stream.readInt();
      for (int i = 0; i < ids.length; i++) {
        if (null == iconImages[ids[i]]) {
          // counts is indexed by id, not by loop position.
          iconImages[ids[i]] = new Image[counts[ids[i]]];
        }
        // The entry bytes are always read, even when the slot is already filled, so the stream
        // stays aligned for the next entry.
        int num = stream.readInt();
        byte[] buffer = new byte[num];
        for (int j = 0; j < num; j++) {
          // Only the low 8 bits of the key affect the result, because the XOR is cast back to a
          // byte.
          buffer[j] = (byte) (stream.readByte() ^ data);
        }
        if (iconImages[ids[i]][0] == null) {
          iconImages[ids[i]][0] = SpriteDrawer.decodeImage(buffer, 0);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void loadSounds() {
    int index = 0;
    try {
      DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream("/data/snd.mid"));
      stream.skip(4);
      // every entry is XOR-masked with the key stored after the header
      int data = stream.readInt();
      // The file holds exactly objects.length entries, read in slot order.
      for (int i = 0; i < this.objects.length; i++) {
        byte[] buffer = new byte[stream.readInt()];
        for (int j = 0; j < buffer.length; j++) {
          buffer[j] = (byte) (stream.readByte() ^ data);
        }
        this.objects[i] = this.display.load(buffer, 1);
      }
      // Runs only after every entry loaded. An exception skips it and leaves later slots unfilled.
      this.display.select(1);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void onSceneEnter(int index) {

  }

  protected void onSceneExit() {

  }

  protected void onSceneUpdate(int index) {

  }

  protected void loadRoleImages() {
    // Each pair is (sheet, sub-slot), listed in the order the entries appear in the file.
    // b1[sheet] is the number of sub-slots; for example, sheet 18 uses sub-slots 0 to 2 and b1[18]
    // is 3.
    byte[][] b = {new byte[]{1, 0}, new byte[]{1, 1}, new byte[]{2, 0}, new byte[]{5, 0}, new byte[]{6, 0}, new byte[]{7, 0}, new byte[]{8, 0}, new byte[]{9, 0}, new byte[]{10, 0}, new byte[]{11, 0}, new byte[]{12, 0}, new byte[]{13, 0}, new byte[]{14, 1}, new byte[]{15, 0}, new byte[]{16, 0}, new byte[]{17, 0}, new byte[]{18, 0}, new byte[]{18, 1}, new byte[]{18, 2}, new byte[]{19, 0}, new byte[]{20, 0}, new byte[]{21, 0}, new byte[]{23, 0}, new byte[]{23, 1}, new byte[]{24, 0}, new byte[]{25, 0}, new byte[]{26, 0}, new byte[]{27, 0}};
    byte[] b1 = {0, 2, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 3, 1, 1, 1, 0, 2, 1, 1, 1, 1};
    DataInputStream q = new DataInputStream("".getClass().getResourceAsStream("/data/role.mid"));
    try {
      q.skip(4);
      int d = 0;
      // every entry is XOR-masked with the key stored after the header
      int xx = q.readInt();
      for (int i = 0; i < b.length; i++) {
        // spriteSheets must already be allocated with at least 28 slots. Otherwise the exception
        // handler ends loading.
        if (null == spriteSheets[b[i][0]]) {
          spriteSheets[b[i][0]] = new Image[b1[b[i][0]]][][];
        }
        if (null == spriteSheets[b[i][0]][b[i][1]]) {
          spriteSheets[b[i][0]][b[i][1]] = new Image[1][1];
        }
        int n = q.readInt();
        byte[] xxx = new byte[n];
        for (int j = 0; j < n; j++) {
          xxx[j] = (byte) (q.readByte() ^ xx);
        }
        if (null == spriteSheets[b[i][0]][b[i][1]][0][0]) {
          spriteSheets[b[i][0]][b[i][1]][0][0] = SpriteDrawer.decodeImage(xxx, 0);
        }
      }
    } catch (Exception q2) {
      q2.printStackTrace();
    }
  }

  // Checks whether the player touches an open side of the current room cell and, if so, starts the room change.
  private void checkInteractions(int consumerIndex) {
    // A room cell is 240 by 260 in player coordinates, so for example playerX 500 falls in cell
    // column 2.
    int cellX = this.player.playerX / 240;
    int cellY = this.player.stepX / 260;
    int left = 0;
    int top = 0;
    int width = 0;
    int height = 0;
    int hitFlag = 0;
    Object target = null;
    for (int i = 0; i < this.anchors[consumerIndex].length; i += 3) {
      if (this.anchors[consumerIndex][i + 0] == cellX && this.anchors[consumerIndex][i + 1] == cellY) {
        for (int j = 0; j < 4; j++) {
          // Tests each side bit on its own. hitFlag is the single set bit or 0, and the rectangle
          // is built along that side.
          hitFlag = this.anchors[consumerIndex][i + 2] & (1 << j);
          switch (hitFlag) {
            case 1:
              left = (cellX * 240) + 0;
              top = (cellY + 1) * 260;
              width = 240;
              height = tileWidth;
              break;
            case 2:
              left = 0;
              top = tileWidth;
              width = 240;
              height = tileWidth;
              break;
            case 4:
              left = cellX * 240;
              top = ((cellY + 1) * 260) - tileWidth;
              width = 3;
              height = 260;
              break;
            case 8:
              left = ((cellX + 1) * 240) - 4;
              top = ((cellY + 1) * 260) - tileWidth;
              width = 3;
              height = 260;
              break;
            default:
              break;
          }
          int[] box = interactionBox(this.player);
          // Converts the local cell to a global cell using the room's origin from offsetTable.
          int targetX = this.offsetTable[(consumerIndex * 3) + 1] + cellX;
          int targetY = this.offsetTable[(consumerIndex * 3) + 2] + cellY;
          // A hitTest result below 3000 counts as touching the open side.
          if (hitTest(left, top, width, height, box[0], box[1], box[2], box[3], hitFlag) < 3000) {
            // Steps one cell out of the room: bit 1 goes down, 2 up, 4 left and 8 right, matching
            // the sides cleared in clearBlockedTiles.
            switch (hitFlag) {
              case 1:
                targetY++;
                break;
              case 2:
                targetY--;
                break;
              case 4:
                targetX--;
                break;
              case 8:
                targetX++;
                break;
              default:
                break;
            }
            this.hitIndex = findHitSpawn(consumerIndex, targetX, targetY, hitFlag);
            if (this.hitIndex >= 0) {
              // Pauses and starts command 22 only when a destination room exists. Otherwise the
              // next side is tested.
              this.paused = true;
              setAnimation(this.commands, 22);
              return;
            }
          }
        }
      }
    }
  }

  // Finds the room that contains the given cell and stores the player's entry position in countBuffer.
  private int findHitSpawn(int consumerIndex, int cellX, int cellY, int dir) {
    // offsetTable holds triples (type, originX, originY). frameMask[type * 2] and [type * 2 + 1]
    // are the room's width and height in cells.
    for (int i = 0; i < this.offsetTable.length; i += 3) {
      if (cellX >= this.offsetTable[i + 1] && cellX < this.offsetTable[i + 1] + this.frameMask[this.offsetTable[i] * 2] && cellY >= this.offsetTable[i + 2] && cellY < this.offsetTable[i + 2] + this.frameMask[(this.offsetTable[i] * 2) + 1]) {
        switch (dir) {
          case 1:
            // The x position is shifted by the difference in room origins. For example, origin 3
            // to origin 2 with playerX 100 gives 100 + 240 = 340.
            countBuffer[0] = this.player.playerX - ((this.offsetTable[i + 1] - this.offsetTable[(consumerIndex * 3) + 1]) * 240);
            // Moving down enters near the top of the new room.
            countBuffer[1] = 20;
            break;
          case 2:
            countBuffer[0] = this.player.playerX - ((this.offsetTable[i + 1] - this.offsetTable[(consumerIndex * 3) + 1]) * 240);
            // Moving up enters 50 above the bottom of the new room.
            countBuffer[1] = (this.frameMask[(this.offsetTable[i] * 2) + 1] * 260) - 50;
            break;
          case 4:
            // Moving left enters 20 inside the right edge.
            countBuffer[0] = (this.frameMask[this.offsetTable[i] * 2] * 240) - 20;
            countBuffer[1] = this.player.stepX - ((this.offsetTable[i + 2] - this.offsetTable[(consumerIndex * 3) + 2]) * 260);
            break;
          case 8:
            // Moving right enters near the left edge.
            countBuffer[0] = 14;
            countBuffer[1] = this.player.stepX - ((this.offsetTable[i + 2] - this.offsetTable[(consumerIndex * 3) + 2]) * 260);
            break;
          default:
            break;
        }
        // Returns the first room that contains the cell, or -1 when no room does.
        return i / 3;
      }
    }
    return -1;
  }

  private void loadLevel(int consumerIndex) {
    int n = 0;
    int x = 0;
    int y = 0;
    byte[] data = new byte[4];
    int d = 0;
    int xx = 0;
    byte[] b = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0};
    byte tileLayer = -1;
    byte[] b2 = {1, 1, 2, 1, 1, 1, 1, 0, 0, 0, 2, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    byte blockLayer = -1;
    byte[] b3 = {3, 3, 4, 3, 3, 3, 4, 3, 4, 3, 4, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 0, 0};
    byte cornerLayer = -1;
    byte[] b4 = {0, 2, 0, 1, 0, 0};
    byte animLayer = -1;
    int w = 0;
    int h = -1;
    try {
      int pos = 5;
      // the field width of the encoded values is stored at offset 6
      byte[] buf = new byte[this.mapData[consumerIndex][++pos]];
      for (int i = 0; i < buf.length; i++) {
        buf[i] = this.mapData[consumerIndex][++pos];
      }
      // Header order: layer count, map width, map height.
      byte layerCount = (byte) (int) SpriteDrawer.decodeValue(buf);
      for (int i = 0; i < buf.length; i++) {
        buf[i] = this.mapData[consumerIndex][++pos];
      }
      int mapWidth = (int) SpriteDrawer.decodeValue(buf);
      for (int i = 0; i < buf.length; i++) {
        buf[i] = this.mapData[consumerIndex][++pos];
      }
      int mapHeight = (int) SpriteDrawer.decodeValue(buf);
      this.maxX = mapHeight * 16;
      this.maxY = mapWidth * 16;
      this.maxY = mapWidth * tileHeight;
      this.maxX = mapHeight * tileWidth;
      int group = getGroup((byte) consumerIndex);
      // Animation layers are allocated only for maps above 51 whose group has a nonzero b4 entry.
      // Kind 7 blocks depend on this.
      if (consumerIndex > 51 && b4[group] > 0) {
        this.animFrames[group] = new short[b4[group]][];
        this.animInfo[group] = new short[b4[group]][2];
      }
      // The first index is the column, so col must be below mapWidth and row below mapHeight.
      this.backgroundTiles = new short[1][mapWidth][mapHeight];
      // b2 and b3 are indexed by map, so consumerIndex must lie within them.
      this.blockData = new short[b2[consumerIndex]][];
      int animGroup = getGroup((byte) consumerIndex);
      this.links = new int[b2[consumerIndex]][2];
      this.cornerSprites = new short[b3[consumerIndex]][];
      exits = new int[b3[consumerIndex]][2];
      // Cleared first, so a map with no kind 6 block ends up with no actors.
      this.actors2 = new int[0][4];
      this.actorHitboxes = new int[0][12];
      Actor.frameCounter = 0;
      mapReset2();
      for (int i = 0; i < buf.length; i++) {
        buf[i] = this.mapData[consumerIndex][++pos];
      }
      // The first decoded result is dropped. The same bytes are decoded again and serve as the
      // first block marker.
      SpriteDrawer.decodeValue(buf);
      short value = (short) (int) SpriteDrawer.decodeValue(buf);
      // Once a block ends on -1, the remaining iterations do nothing.
      for (int layer = 0; layer < layerCount; layer++) {
        // a value below -1 starts a new block of records; non-negative values are cell columns
        if (value < -1) {
          byte kind = this.mapData[consumerIndex][++pos];
          short count = 0;
          for (int i = 0; i < data.length; i++) {
            data[i] = this.mapData[consumerIndex][++pos];
          }
          // Each block gives its kind, a 4-byte record count and its first value.
          int size = (int) SpriteDrawer.decodeValue(data);
          for (int i = 0; i < buf.length; i++) {
            buf[i] = this.mapData[consumerIndex][++pos];
          }
          value = (short) (int) SpriteDrawer.decodeValue(buf);
          switch (kind) {
            case 1:
              // Records are stored as (col, row, value) triples, so the array is three times the
              // count.
              this.cornerSprites[++cornerLayer] = new short[size * 3];
              break;
            case 2:
              tileLayer++;
              break;
            case 3:
              // Even when the map has no block layers, the records are still read below, which
              // keeps pos aligned.
              if (this.blockData.length > 0) {
                this.blockData[++blockLayer] = new short[size * 3];
              }
              break;
            case 6:
              this.actors2 = new int[size][4];
              this.actorHitboxes = new int[size][12];
              this.actorObjects = new Actor[size];
              break;
            case 7:
              this.animFrames[animGroup][++animLayer] = new short[size * 3];
              break;
            default:
              break;
          }
          // Reads records until a negative value. A value below -1 then starts the next block on
          // the next layer iteration.
          for (; value >= 0; value = (short) (int) SpriteDrawer.decodeValue(buf)) {
            short col = value;
            for (int i = 0; i < buf.length; i++) {
              buf[i] = this.mapData[consumerIndex][++pos];
            }
            short row = (short) (int) SpriteDrawer.decodeValue(buf);
            switch (kind) {
              // Kinds 0 and 5, and any unknown kind, consume their 4-byte value only to stay
              // aligned.
              case 0:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                break;
              case 1:
                this.cornerSprites[cornerLayer][count++] = col;
                this.cornerSprites[cornerLayer][count++] = row;
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                this.cornerSprites[cornerLayer][count++] = (short) (int) SpriteDrawer.decodeValue(data);
                break;
              case 2:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                this.backgroundTiles[0][col][row] = (short) (int) SpriteDrawer.decodeValue(data);
                break;
              case 3:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                if (this.blockData.length > 0) {
                  this.blockData[blockLayer][count++] = col;
                  this.blockData[blockLayer][count++] = row;
                  this.blockData[blockLayer][count++] = (short) (int) SpriteDrawer.decodeValue(data);
                }
                break;
              case 4:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                this.backgroundTiles[0][col][row] = (short) (int) SpriteDrawer.decodeValue(data);
                break;
              case 5:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                break;
              case 6: {
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                // Actor positions are stored in pixels at 16 per cell. The type is value >> 3, and
                // the last field starts at 1.
                this.actors2[count][0] = col * 16;
                this.actors2[count][1] = row * 16;
                short idx = (short) (int) SpriteDrawer.decodeValue(data);
                this.actors2[count][2] = idx >> 3;
                this.actors2[count][3] = 1;
                count++;
                break;
              }
              case 7:
                this.animFrames[animGroup][animLayer][count++] = col;
                this.animFrames[animGroup][animLayer][count++] = row;
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                this.animFrames[animGroup][animLayer][count++] = (short) (int) SpriteDrawer.decodeValue(data);
                break;
              default:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                break;
            }
            // Loads the next value before the loop update decodes it. The order matters because
            // decodeValue reads buf.
            for (int i = 0; i < buf.length; i++) {
              buf[i] = this.mapData[consumerIndex][++pos];
            }
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void readMapData() {
    InputStream resource = "".getClass().getResourceAsStream("/data/map/map.mid");
    DataInputStream stream = new DataInputStream(resource);
    try {
      // Skips an 8-byte header, then reads length-prefixed blocks for every mapData slot.
      stream.skip(8);
      for (int i = 0; i < this.mapData.length; i++) {
        this.mapData[i] = new byte[stream.readInt()];
        for (int j = 0; j < this.mapData[i].length; j++) {
          // Map bytes are stored as they are, with no key applied, unlike the other resources.
          this.mapData[i][j] = stream.readByte();
        }
      }
      resource.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
