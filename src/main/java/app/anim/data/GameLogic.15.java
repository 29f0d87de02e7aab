package app.anim.data;

import util.SpriteDrawer;
import java.io.DataInputStream;
import java.io.InputStream;

public class GameLogic extends BaseCanvas implements GameData 
{
    public int phase = 0;
    public short[] flags = new short[130];
    public int animId = 0;
    public LevelData player;
    public GameScreen[] actors;
    int[][] actors2;
    int[][] actorHitboxes;
    Actor[] actorObjects;
    public byte[] tileData;
    short[][][] backgroundTiles;
    short[][] blockData;
    short[][] cornerSprites;
    short[][][] animFrames;
    short[][][] animInfo;
    protected int[][] links;
    protected static int[][] exits;
    protected static int[] cameraBounds = new int[4];
    private short[][] anchors;
    int[][] grid2;

    
    // loads the animation tables of each actor type from /data/animate.mid
    private void loadAnimationData()
    {
        // The file stores the actor types in this sequence. Each position maps a record to its
        // table index, so all 25 entries must stay in file order.
        int[] order = { 14, 15, 16, 17, 18, 22, 21, 19, 5, 6, 7, 8, 9, 10, 11, 12, 13, 20, 25, 0, 1, 2, 3, 4, 23 };
        InputStream stream = "".getClass().getResourceAsStream("/data/animate.mid");

        try 
        {
            
            // Each record after the header holds five fields, and four bytes separate consecutive
            // fields.
            stream.skip(8);
            for (int i = 0; i < order.length; i++)
            {
                animSequences[order[i]] = SpriteDrawer.readFrameTable(stream);
                stream.skip(4);
                animDurations[order[i]] = SpriteDrawer.readValue(stream);
                stream.skip(4);
                animBounds[order[i]] = SpriteDrawer.readValue(stream);
                stream.skip(4);
                animOffsets[order[i]] = SpriteDrawer.readFrameTable(stream);
                stream.skip(4);
                animFlags[order[i]] = SpriteDrawer.readValue(stream);
            }
            stream.close();
        } catch (Exception ex) 
        {
            ex.printStackTrace();
        }

    }

    protected void loadMap(int mapId)
    {
        int spare1 = 0;
        int spare2 = 0;
        int spare3 = 0;
        byte[] rowBytes = new byte[4];
        int spare4 = 0;
        int spare5 = 0;
        byte[] unitCounts =
        {
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            0, 0
        };
        byte indexA = -1;
        byte[] spawnCounts =
        {
            1, 1, 2, 1, 1, 1, 1, 0, 0, 0,
            2, 1, 1, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 1, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0
        };
        byte blockIndex = -1;
        byte[] slotCounts =
        {
            3, 3, 4, 4, 3, 3, 4, 3, 4, 3,
            4, 3, 3, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 5, 4, 4, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3, 4, 4, 4,
            4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
            1, 1, 0, 0
        };
        byte cornerIndex = -1;
        byte[] groupCounts =
        {
            0, 2, 0, 1, 0, 0
        };
        byte animIndex = -1;
        int counter = 0;
        try 
        {
            String mapPath = "/data/map/m_" + mapId + ".mid";
            InputStream mapStream = "".getClass().getResourceAsStream(mapPath);

            // DataInputStream adds no buffering of its own. Reads through data and mapStream
            // therefore advance the same stream position and must stay in this order.
            DataInputStream data = new DataInputStream(mapStream);
            
            
            data.skip(6);
            // size of each encoded value
            byte[] buf = new byte[data.readByte()];
            data.read(buf);
            // number of sections
            byte sectionCount = (byte) SpriteDrawer.decodeValue(buf);
            data.read(buf);
            // map width in tiles
            int width = (int) SpriteDrawer.decodeValue(buf);
            data.read(buf);
            // map height in tiles
            int height = (int) SpriteDrawer.decodeValue(buf);
            mapHeight = height * 20;
            mapWidth = width * 20;
            mapWidth = width * tileWidth;
            mapHeight = height * tileHeight;
            int group = getGroup((byte) mapId);
            // Only maps above 51 allocate animated tile lists. A section with opcode 7 relies on
            // them being allocated here.
            if ((mapId > 51) && (groupCounts[group] > 0))
            {
                animFrames[group] = new short[groupCounts[group]][];
                animInfo[group] = new short[groupCounts[group]][2];
            }
            // Each tile cell is filled with -1 by mapReset2 just below, so cells no section writes
            // read as -1. That call must follow this allocation.
            backgroundTiles = new short[1][width][height];
            // These tables are indexed by mapId. An id past their length throws here and aborts
            // the load through the catch below.
            this.blockData = new short[spawnCounts[mapId]][];
            int animGroup = getGroup((byte) mapId);
            links = new int[spawnCounts[mapId]][2];
            this.cornerSprites = new short[slotCounts[mapId]][];
            exits = new int[slotCounts[mapId]][2];
            actors2 = new int[0][4];
            actorHitboxes = new int[0][12];
            Actor.frameCounter = 0;
            mapReset2();
            mapStream.read(buf);
            SpriteDrawer.decodeValue(buf);
            short next = (short) SpriteDrawer.decodeValue(buf);
            for (int section = 0; section < sectionCount; section++)
            {
                // The first section starts only if the value read is below -1. Within the loop, -1
                // ends the map and a lower negative value starts another section.
                if (next >= -1) 
                {
                    break;
                }
                byte opcode = data.readByte();
                short pos = 0;
                // number of entries in this section
                mapStream.read(rowBytes);
                int count = (int) SpriteDrawer.decodeValue(rowBytes);
                // first x tile index
                mapStream.read(buf);
                next = (short) SpriteDrawer.decodeValue(buf);
                switch (opcode)
                {
                    case 1:
                        // Each entry stores three shorts (x, y, value), hence count * 3. Section
                        // indices start at -1, so the first section of a kind fills slot 0.
                        this.cornerSprites[++cornerIndex] = new short[count * 3];
                        break;
                    case 2:
                        indexA++;
                        break;
                    case 3:
                        // Maps whose spawnCounts entry is 0 have no block lists. Their opcode 3
                        // entries are still read, so the stream stays aligned.
                        if (this.blockData.length > 0)
                        {
                            this.blockData[++blockIndex] = new short[count * 3];
                        }
                        break;
                    case 6:
                         actors2 = new int[count][4];
                         actorHitboxes = new int[count][12];
                        this.actorObjects = new Actor[count];
                        break;
                    case 7:
                        animFrames[animGroup][++animIndex] = new short[count * 3];
                        break;
                    default:
                        break;
                }
                // entries run until a negative x tile index
                for (; next >= 0; next = (short) SpriteDrawer.decodeValue(buf))
                {
                    short x = next;
                    mapStream.read(buf);
                    short y = (short) SpriteDrawer.decodeValue(buf);
                    switch (opcode)
                    {
                        case 0:
                            // Entries with no stored data still consume their four payload bytes
                            // so the next entry starts in the right place.
                            mapStream.read(rowBytes);
                            break;
                        case 1:
                            this.cornerSprites[cornerIndex][pos++] = (short) x;
                            this.cornerSprites[cornerIndex][pos++] = (short) y;
                            mapStream.read(rowBytes);
                            this.cornerSprites[cornerIndex][pos++] = (short) SpriteDrawer.decodeValue(rowBytes);
                            break;
                        case 2:
                            mapStream.read(rowBytes);
                            backgroundTiles[0][x][y] = (short) SpriteDrawer.decodeValue(rowBytes);
                            break;
                        case 3:
                            mapStream.read(rowBytes);
                            if (this.blockData.length > 0)
                            {
                                this.blockData[blockIndex][pos++] = (short) x;
                                this.blockData[blockIndex][pos++] = (short) y;
                                this.blockData[blockIndex][pos++] = (short) SpriteDrawer.decodeValue(rowBytes);
                            }
                            break;
                        case 4:
                            mapStream.read(rowBytes);
                            backgroundTiles[0][x][y] = (short) SpriteDrawer.decodeValue(rowBytes);
                            break;
                        case 5:
                            mapStream.read(rowBytes);
                            break;
                        case 6:
                            mapStream.read(rowBytes);
                            // Actor positions are stored in tiles and converted to pixels at 20
                            // per tile. The low three bits of the type value are dropped.
                            actors2[pos][0] = (x * 20);
                            actors2[pos][1] = (y * 20);
                            short type = (short) SpriteDrawer.decodeValue(rowBytes);
                            actors2[pos][2] = type >> 3;
                            actors2[pos][3] = 1;
                            pos++;
                            break;
                        case 7:
                            animFrames[animGroup][animIndex][pos++] = (short) x;
                            animFrames[animGroup][animIndex][pos++] = (short) y;
                            mapStream.read(rowBytes);
                            animFrames[animGroup][animIndex][pos++] = (short) SpriteDrawer.decodeValue(rowBytes);
                            break;
                        default:
                            mapStream.read(rowBytes);
                            break;
                    }
                    mapStream.read(buf);
                }
            }

        mapStream.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    protected void mapReset2()
    {
        if (this.backgroundTiles != null) 
        {
            for (int x = 0; x < backgroundTiles.length; x++) 
            {
                for (int y = 0; y < backgroundTiles[x].length; y++) 
                {
                    for (int z = 0; z < backgroundTiles[x][y].length; z++) 
                    {
                        backgroundTiles[x][y][z] = -1;
                    }
                }
            }
        } else 
        {
            new Throwable("\"mapReset();\"map is NULL!").printStackTrace();
        }
    }

    protected int pickAction(Actor actor, int range, boolean flag)
    {
        int noHit = 3000;
        int validActionA = -1;
        int validActionB = -1;
        int validActionC = -1;
        int validActionD = -1;
        // A range of 0 or less returns the no-hit code without probing the tiles.
        if (range <= 0)
        {
            return noHit;
        } else 
        {
            int[] bounds = getBounds(actor);
            int canStep = findTarget(actor, bounds[0], bounds[1], bounds[2], bounds[3], backgroundTiles[0], range, flag);

            // Codes from 1000 to 2999 report a hit. Anything else, including 3000, means nothing
            // was hit.
            if ((canStep >= 1000) && (canStep < 3000)) 
            {
                // Hit code 1006 starts a one-time event. flags[103] keeps it from firing again.
                if (((canStep - 1000) == 6) && (flags[103] <= 0))
                {
                    this.animId = 33;
                    flags[22] = 0;
                    flags[64] = 0;
                    flags[23] = 5;
                    flags[103]++;
                }
                return canStep;
            } else 
            {
                return noHit;
            }
        }
    }

    private void setAnimation(Actor actor, int animIndex, int startIndex)
    {
        // The previous animation index is kept in hitbox[1]. Frame, loop and tick state reset only
        // when the index actually changes, so setting the same animation again does not restart
        // it.
        actor.hitbox[1] = actor.hitbox[0];
        actor.hitbox[0] = (byte) animIndex;
        if (actor.hitbox[1] != actor.hitbox[0]) 
        {
            actor.flipped = false;
            actor.frame = 0;
            actor.pause = 0;
            actor.alert = 0;
        }
        // Clearing the 128 bit of maxHealth leaves the animation group index.
        int groupIndex = actor.maxHealth & -129;
        int frameCount = ((animSequences[groupIndex][animIndex].length));
        if (startIndex >= 0)
        {
            // This writes into the last entry of the shared sequence table, which holds the repeat
            // count. It changes the animation for every actor of this group, not just this one.
            animSequences[groupIndex][animIndex][(frameCount - 1)][0] = (short) startIndex;
        }
    }

    private void advanceAnimation(Actor actor)
    {
        if (actor == null) 
        {
            return;
        }
        int groupIndex = actor.maxHealth & -129;
        // The last entry of each sequence holds the repeat count, so playable frames run from 0 to
        // length - 2.
        int maxIndex = (animSequences[groupIndex][actor.hitbox[0]].length - 2);
        // A frame advances only once every frameTimer[1] + 1 calls.
        if (actor.frameTimer[0] < actor.frameTimer[1])
        {
            actor.frameTimer[0]++;
        }
        else
        {
            actor.frameTimer[0] = 0;
            if ((groupIndex >= 0) && (groupIndex <= 23)) 
            {
                // A frame duration of 0 marks the actor dead. The frame still runs through the
                // code below.
                if (animSequences[groupIndex][actor.hitbox[0]][actor.frame][0] == 0) 
                {
                    actor.dead = true;
                }
                // alert counts ticks spent on the current frame. When it reaches the frame's
                // duration, playback moves to the next frame.
                if (actor.alert++ >= animSequences[groupIndex][actor.hitbox[0]][actor.frame][0] - 1) 
                {
                    actor.alert = (byte) (animSequences[groupIndex][actor.hitbox[0]][actor.frame][0] - 1);

                    if (actor.frame < maxIndex) 
                    {
                        actor.alert = 0;
                        ++actor.frame;
                    } else if (actor.frame + 1 > maxIndex)
                    {
                        // the entry after the last frame holds the repeat count
                        if (animSequences[groupIndex][actor.hitbox[0]][maxIndex + 1][0] == 0) 
                        {
                            actor.frame = 0;
                        } else if (++actor.pause < animSequences[groupIndex][actor.hitbox[0]][maxIndex + 1][0]) 
                        {
                            actor.frame = 0;
                        } else 
                        {
                            actor.pause = animSequences[groupIndex][actor.hitbox[0]][maxIndex + 1][0];
                            actor.flipped = true;
                        }
                    }
                }
            }
        }
        actor.state = animSequences[groupIndex][actor.hitbox[0]][actor.frame][1];
        updateBounds(actor);
        
    }
    private void updateBounds(Actor actor)
    {
        try 
        {
            int group = actor.maxHealth & -129;
            byte animIndex = actor.hitbox[0];
            int frame = actor.frame;
            short spriteId = animSequences[group][animIndex][actor.frame][1];
            int width = actor.collision[0];
            // The sprite width comes from its bounds, as right minus left.
            actor.collision[0] = 0 + animBounds[group][spriteId][3] - animBounds[group][spriteId][1];
            // collision[1] keeps the previous width. On the first call it is 0, so the new width
            // is used instead.
            if (width != 0) 
            {
                actor.collision[1] = width;
            } else 
            {
                actor.collision[1] = actor.collision[0];
            }
        } catch (Exception e) 
        {
            e.printStackTrace();
        }
	}

    private int moveTowardTarget(Actor actor)
    {
        int foundAction = 3000;
        int buffer = 4;
        int offset = 0;
        // step toward maxX until something is hit or the target is reached
        for (; foundAction == 3000 && actor.x != actor.maxX;
             foundAction = pickAction(actor, (actor.damage & 12), true))
        {
            if (actor.x < actor.maxX) 
            {
                actor.x += buffer;
                // Each step is clamped so the actor never overshoots maxX.
                if (actor.x > actor.maxX) 
                {  
                    actor.x = actor.maxX;
                }
               
            } else if (actor.x > actor.maxX) 
            {
                actor.x -= buffer;
                if (actor.x < actor.maxX) 
                {
                    actor.x = actor.maxX;  
                    
                }
            }
        }
        // After a hit, the target is pulled back to where the actor stopped.
        actor.maxX = actor.x;
        return foundAction;
    }
    private void updateVelocity(Actor actor)
    {
        // While blocked[5] is set, vertical speed follows the current table row. Otherwise the
        // actor falls 4 pixels per call.
        if (actor.blocked[5])
        {
             actor.spriteId = actor.tables[actor.phase][actor.count];
        }
        else
        {
             actor.spriteId = -4;
        }
        actor.maxY += actor.spriteId;
        if (actor.spriteId <= 0)
        {
            switch(actor.maxHealth)
            {
                case (byte) 1:
                if (actor.hitbox[0] == 4 || actor.hitbox[0] == 12)
                {
                    setAnimation(player, 5, -1);
                }
                break;
            }
        }
        // count stops at the last table entry, so the final speed repeats until count is reset.
        if (actor.count < (actor.tables[actor.phase].length - 1))
        {
             actor.count++;
        } 
    }
    private int updateState(Actor actor)
    {
        int foundAction = 3000;
        if (actor.maxHealth == (byte) 1)
        {
            updateVelocity(actor);
        }
        foundAction = seekToTarget(actor);
        // Vertical movement is settled before the horizontal step, and both previous and target y
        // are synced to the result.
        actor.prevY = actor.maxY = actor.y;
        if (actor.maxHealth <= (byte) 4)
        {
            if ((foundAction >= 1000) && (foundAction < 3000))
            {
                // A hit while moving upward under table control ends that movement. This resets
                // the table position and clears flags[46].
                if (actor.blocked[5] && (actor.spriteId < 0))
                {
                    actor.blocked[5] = false;
                    actor.damage = (actor.damage &  3);
                    actor.damage &= 12;
                    actor.blocked[6] = true;
                    actor.count = 6;
                    actor.phase = 0;
                    actor.spriteId = 0;
                    flags[46] = 0;
                }
                if( ((actor.damage & 3) == 0) && (!actor.blocked[5]) )
                {
                    actor.blocked[6] = true;
                    actor.spriteId = 0;
                    player.packedFlags[4] = 0;
                    player.packedFlags[5] = 0;
                }
                else
                {
                    actor.count = player.tableSizes[player.phase][0];
                    actor.spriteId = player.tables[player.phase][player.count];
                }
            }
            else
            {
                // With nothing hit, packedFlags[4] and [5] are set to 1, but only when both were
                // 0.
                actor.blocked[6] = false;
                if(player.packedFlags[4] == 0 && player.packedFlags[5] == 0)
                {
                    player.packedFlags[4] = (byte) 1;
                    player.packedFlags[5] = (byte) 1;
                }
            }
        }
        return foundAction;
    }
    private int clampAndMove(Actor actor)
    {
        int foundAction = 3000;
        if (actor.maxHealth > (byte) 4)
        {
            clampX(actor, 6, mapWidth - 6);
        }
        else
        {
            clampX(actor, cameraBounds[0] + 6, cameraBounds[1] - 1);
        }
        foundAction = moveTowardTarget(actor);
        actor.prevX = actor.maxX = actor.x;
        return foundAction;
    }
    private void setViewBounds(int left, int right, int top, int bottom)
    {
        // Each edge is pulled inward by 16 pixels unless it is already near the map border. For
        // example, left = 40 gives 24, while left = 32 stays 32.
        cameraBounds[0] = (left > 32 ? left - 16 : left);
        cameraBounds[1] = (right < mapWidth - (14 + 18) ? (right + 16) : right);
        cameraBounds[2] = (top < mapHeight - (10 + 22) ? top + 16 : top);
        cameraBounds[3] = (bottom > 32 ? bottom - 16 : bottom);
    }
    
    private void clampX(Actor actor, int minBound, int maxBound)
    {
        actor.maxX = actor.x;
        // Bits 4 and 8 of damage select a move left or right by scales[0]. With neither set, the
        // target stays at x.
        if ((actor.damage & 12) == 4)
        {
            actor.maxX -= actor.scales[0];
        }
        else if ((actor.damage & 12) == 8)
        {
            actor.maxX += actor.scales[0];
        }
        if (actor.maxX <= minBound)
        {
            actor.maxX = minBound;
        }
        if (actor.maxX >= maxBound)
        {
            actor.maxX = maxBound;
        }
    }
    private int[] updateMotion(Actor actor)
    {
        int currentX = 0;
        int[] result = new int[3];// dx, dy, done flag
        int index = 0;
        int currentY = actor.history[3];
        int targetX = actor.history[2];
        if ((actor.lifetime == 3) || (actor.lifetime == 4) || (actor.lifetime == 6) ||(actor.lifetime == 7))
        {
            // For lifetimes 3, 4, 6 and 7 the stored distance covers half an arc, so the full arc
            // is doubled. Those cases then stop at targetX >> 1, which is the original distance.
            targetX <<= 1;
        }
        if ((actor.lifetime >= 2) && (actor.lifetime <= 7))
        {
            // A zero distance finishes the move at once, which also avoids dividing by zero below.
            if (targetX == 0)
            {
                actor.damage = 0;
                actor.lifetime = -1;
            }
            else
            {
                // parabola y = GA*x^2 + GB*x in 20-bit fixed point
                int scaleFactor = 20;
                // The arc is the parabola through x = 0 and x = targetX, with its peak height
                // currentY at targetX / 2, held in 20-bit fixed point. For currentY = 10 and
                // targetX = 40, GA = -26214 and GB = 1048576. At x = 20 the value shifted right by
                // 20 gives 10.
                long GA = -(4 * currentY << scaleFactor) / (targetX * targetX);
                long GB = (4 * currentY << scaleFactor) / targetX ;
                long t = 0;
                if (targetX > 0)
                {
                    result[0] = actor.scales[0];
                }
                else
                {
                    if (targetX < 0)
                    {
                        result[0] = - actor.scales[0];
                    }
                    else
                    {
                        result[0] = actor.scales[0];
                    }
                }
                if (actor.lifetime == 4)
                {
                    actor.maxX += result[0];
                }
                else if (actor.lifetime == 7)
                {
                    actor.maxX += result[0];
                }
                else
                {
                    actor.maxX +=  result[0];
                }
                switch(actor.lifetime)
                {
                    case 2:
                    case 5:
                        currentX = (actor.maxX - actor.prevX);
                        break;
                    case 3:
                    case 6:
                        currentX = (actor.maxX - actor.prevX);
                        break;
                    case 4:
                    case 7:
                        // Lifetimes 4 and 7 start halfway along the arc, at its peak, so the curve
                        // is sampled from targetX / 2 onward.
                        currentX = (targetX >> 1 ) + (actor.maxX - actor.prevX);
                        break;
                    default:
                        break;
                }
                long yy2 = GA * currentX * currentX + GB * currentX;
                result[0] = (actor.maxX - actor.prevX);
                result[1] = (int) (yy2 >> scaleFactor);
                switch(actor.lifetime)
                {
                    case 4:
                    case 7:
                        // Measuring from the peak makes the descent start at 0 and end at
                        // -currentY.
                        result[1] -= currentY;
                        break;
                    default:
                        break;
                }
                switch(actor.lifetime)
                {
                    case 2:
                    case 5:
                        if ( (result[0] >= targetX && targetX > 0) ||  (result[0] <= targetX && targetX < 0))
                        {
                            result[0] = targetX;
                            result[1] = 0;
                            result[2] = 1;
                            actor.damage = 0;
                            actor.lifetime = -1;
                        }   
                        break;
                     case 3:
                     case 6:
                        if ( (result[0] >= targetX >> 1 && targetX > 0) ||  (result[0] <= targetX >> 1 && targetX < 0) )
                        {
                            result[0] = targetX >> 1 ;
                            // Lifetimes 3 and 6 end at the top of the arc, so the final rise is
                            // exactly currentY.
                            result[1] = currentY;
                            result[2] = 1;
                            actor.damage = 0;
                            actor.lifetime = -1;
                        }   
                        break;
                    case 4:
                    case 7:
                         if ( (result[0] >= targetX >> 1 && targetX > 0) ||  (result[0] <= targetX >> 1 && targetX < 0))
                        {
                            result[0] = targetX >> 1 ;
                            result[1] = -currentY;
                            result[2] = 1;
                            actor.damage = 0;
                            actor.lifetime = -1;
                        }   
                        break;
                    default:
                        break;
                }
                actor.x = actor.prevX + result[0];
                actor.y = actor.prevY + result[1]; 
                // A finished move snaps the actor to its final position.
                if ( actor.lifetime < 0 )
                { 
                    Actor.setPosition(actor, actor.x, actor.y, 0);
                }
            }
        }
        // Attached actors are moved along with this one. Only those with a motion in progress are
        // updated.
        for (int i = 0; i < actor.allies.length; i++)
        {
            if ((actor.allies[i] != null ) && (actor.allies[i].damage != 0) && (actor.allies[i].lifetime != -1))
            {
                updateMotion((GameScreen)actor.allies[i]);
            }
        }
        for (int i = 0; i < actor.enemies.length; i++)
        {
            if ((actor.enemies[i] != null ) && (actor.enemies[i].damage != 0) && (actor.enemies[i].lifetime != -1))
            {
                updateMotion((GameScreen)actor.enemies[i]);
            }
        }
        return result; 
    }
    private int[] applyMotion(Actor actor)
    {
        int[] result = new int[3];// dx, dy, done flag
        // Lifetime 0 selects horizontal motion and lifetime 1 vertical motion. Other values leave
        // result at zero and not done.
        switch(actor.lifetime)
        {
             case 0:
             result = moveHorizontal(actor);
             break;
             case 1:
             result = moveVertical(actor);
             break;
             default:
             break;
        }
        if (result[2] == 1)
        {
             Actor.setPosition(actor, actor.x, actor.y, 0);
             actor.damage = 0;
             actor.lifetime = -1;
        }
        // Every non-null attached actor is stepped, whether or not it has a motion in progress.
        for (int i = 0; i < actor.allies.length; i++)
        {
            if (actor.allies[i] != null)
            {
                applyMotion((GameScreen)actor.allies[i]);
            }
        }
        for (int i = 0; i < actor.enemies.length; i++)
        {
            if (actor.enemies[i] != null)
            {
                applyMotion((GameScreen)actor.enemies[i]);
            }
        }
        return result;
    }
    private int[] moveHorizontal(Actor actor)
    {
        int[] result = new int[3];// dx, dy, done flag
        if (actor.history[2] > 0)
        {
            result[0] = actor.scales[0];
            // A move to the right stops at the region's right edge, region[0] + region[2], or
            // after history[2] pixels from prevX, whichever comes first. prevX then becomes the
            // end point.
            if ( ( (actor.x + result[0] - actor.prevX) ) >= ((actor.region[2] + actor.region[0]) - actor.prevX))
            {
                result[0] = (actor.region[2] + actor.region[0]) - actor.prevX - (actor.x - actor.prevX);
                actor.prevX = actor.x + result[0];
                result[2] = 1;
            }
            else
            {
                if ((actor.x + result[0] - actor.prevX) >= actor.history[2])
                {
                    result[0] = actor.history[2] - (actor.x - actor.prevX);
                    actor.prevX = actor.x + result[0];
                    result[2] = 1;
                }
            }
        }
        else if (actor.history[2] < 0)
        {
            result[0] = -actor.scales[0];
            // A move to the left stops at region[0] or after history[2] pixels to the left.
            if ( (result[0] + actor.x - actor.prevX) <= (actor.region[0] - actor.prevX))
            {
                result[0] = actor.region[0] - actor.prevX - (actor.x - actor.prevX);
                actor.prevX = actor.x + result[0];
                result[2] = 1;
            }
            else
            {
                if ((result[0] + actor.x - actor.prevX) <= actor.history[2])
                {
                    result[0] = actor.history[2] - (actor.x - actor.prevX);
                    actor.prevX = actor.x + result[0];
                    result[2] = 1;
                }
            }

        }
        else
        {
            result[2] = 1;
        }
        actor.x += result[0];
        if (result[2] == 1)
        {
            Actor.setPosition(actor, actor.x, actor.y, 0);
        }
        return result;
    }
    private int[] moveVertical(Actor actor)
    {
        int[] result = new int[3];
        if (actor.history[3] > 0)
        {
             result[1] = actor.scales[1];
            // The step is clamped so total vertical travel from prevY equals history[3] exactly.
            if ((actor.maxY + result[1] - actor.prevY) >= actor.history[3])
            {
                 result[1] = actor.history[3] + actor.prevY - actor.maxY;
                    actor.prevY = actor.maxY + result[1];
                    result[2] = 1;
            }
        }
        else if (actor.history[3] < 0)
        {
             result[1] = -actor.scales[1];
            if ((actor.maxY + result[1] - actor.prevY) <= actor.history[3])
            {
                 result[1] = actor.history[3] + actor.prevY - actor.maxY;
                    actor.prevY = actor.maxY + result[1];
                    result[2] = 1;
            }
        }
        else
        {
             result[2] = 1;
        }

        // maxY is only tentative. y takes it only when the probe reports no hit.
        actor.maxY += result[1];
        int f = 3000;
        actor.spriteId = result[1];
        if  (actor.hidden)
        {
            f = seekToTarget(actor);
        }
        if ((f >= 1000) && (f < 3000))
        {
            result[2] = 1;
            // A hit by an actor with maxHealth 15 sets flags[17] to -1.
            if (actor.maxHealth == 15)
            {
            flags[17] = -1;
            }
        }
        else
        {
            actor.y = actor.maxY;
        }
        if (result[2] == 1)
        {
        
        }
        return result;
    }
}
