package app.anim.data;

import javax.microedition.lcdui.Image;

public class GameLogic extends BaseCanvas implements GameData {
    public TileRenderer renderer;
    public int phase = 0;
    public short[] flags = new short[130];
    public int animId = 0;
    public byte stride = 11;
    public int[][] matrix = new int[4][4];
    public LevelData player;
    public GameScreen[] actors;
    public byte[] tileData;
    public byte[] classIds;
    private byte[][] bounds;
    public int[] cameraPos;
    private short[][] anchors;
    protected Image[][][][] spriteSheets;
    public boolean paused;
    public int boxWidth;
    int[][] grid;

    private void updateSprite (GameScreen s)
    {
        if (!paused)
        {
            if (s == null) return;

            int index = 0;
            int boxX = 0;
            int boxY = 0;
            int boxWidth = 0;
            int boxHeight = 0;
            int damage = 0;
            // Bit 0x80 of maxHealth is masked off wherever it picks a row of the per-type tables,
            // so flagged and unflagged values share one row.
            int boxType = s.maxHealth & ~0x80;

            if (s == null) return;

            // The player can only strike with maxHealth 1 while hitbox[0] lies from bounds[0][0]
            // to bounds[2][7] + 2, or with maxHealth 4 when hitbox[0] is 1.
            if ((player.maxHealth == 1 && player.hitbox [0] >= bounds [0] [0] && player.hitbox [0] <= bounds [2] [7] + 2) || (player.maxHealth == 4 && player.hitbox [0] == 1))
            {
                // The attack is only checked once s.timers[0] has reached s.timers[1]; applyFrame
                // sets them equal for type 18 to open this.
                if (s.timers[0] >= s.timers[1])
                {
                    int index2 = player.maxHealth & ~0x80;

                    boxWidth = hitBoxes [index2] [player.state] [2] - hitBoxes [index2] [player.state] [0];
                    boxHeight = hitBoxes [index2] [player.state] [3] - hitBoxes [index2] [player.state] [1];
                    boxX = player.matrix [0] [0];
                    boxY = player.matrix [0] [1];

                    if (s.solid [2])
                    {
                        if (s.solid [8])
                        {
                            if (player.maxHealth == 1)
                                damage = potionValues [classIds [1]] + statTableA [0] [1];
                            
                            if (s.animSpeeds [0] != 10)
                            {
                                byte attackPlus = 0;

                                // flags[12] values below 10 give no bonus; from 10 upward they
                                // pick a row of unlockLevels, e.g. 12 reads row 2.
                                if ((flags [12] - 10) >= 0)
                                    attackPlus = unlockLevels [flags [12] - 10] [0];

                                // A return of 1000 is what counts as a hit here and at the player
                                // check below.
                                if (performAttack (s, boxX, boxY, boxWidth, boxHeight, damage + attackPlus, 1) == 1000)
                                {
                                    if (boxType >= 5 && boxType <= 13)
                                        pushState (s.animSpeeds, 10);
                                    else if (boxType >= 14 && boxType <= 18)
                                    {
                                        if (s.widths [0] == 0)
                                        {
                                            pushState (s.animSpeeds, 10);
                                            enemyStats [flags [6] * stride] = 1;
                                        }
                                        else
                                        {
                                            switch (boxType)
                                            {
                                                case 16:
                                                {
                                                    // The product is taken before dividing by 100 so
                                                    // small percentages keep precision, e.g. widths[1]
                                                    // 200 and a cost of 25 sets scores[8] once widths[0]
                                                    // is 50 or less.
                                                    if (s.widths [0] <= s.widths [1] * startCosts [s.maxHealth - 14] / 100)
                                                        s.scores [8] = 1;
                                                    
                                                    if (s.lastHit == -1)
                                                    {
                                                        setAnimation (s, 3, -1);
                                                        pushState (s.animSpeeds, 10);
                                                    }
                                                    
                                                    break;
                                                }
                                                case 17:
                                                {
                                                    if (s.lastHit == -1)
                                                    {
                                                        setAnimation (s, 8, -1);
                                                        pushState (s.animSpeeds, 10);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    if (boxType == 15)
                                        playAnim (s, 0, 8, 32, 25, player.layer, 15, 1, 1, -1, 0);

                                    // The effect's x is the centre of the frame box mirrored by
                                    // signs[s.layer]: x 100, box 10..30 and sign -1 give 100 - 10
                                    // - 10 = 80. Its y sits 8 above the player.
                                    playAnim (player, 9, 43, s.x + (frameBoxes [boxType] [s.state] [0] * signs [s.layer]) + ((frameBoxes [boxType] [s.state] [2] - frameBoxes [boxType] [s.state] [0]) >> 1) * signs [s.layer], player.matrix [0] [1] - 8, player.layer, 19, 1, 1, -1, 1);
                                    // Remembers which side the hit came from and clears scores[1].
                                    s.scores [0] = player.layer;
                                    s.scores [1] = 0;
                                }
                            }
                        }
                    }
                }
            }

            // Only s with health left, solid, and visible can hit the player, and only after the
            // player's own timer has run out.
            if (player.timers [0] >= player.timers [1])
            {
                if (s.widths [0] > 0)
                {
                    if (s.solid [2])
                    {
                        if (s.visible)
                        {
                            // Test the frame box first, then the hit box
                            for (index = 1; index >= 0; index--)
                            {
                                // index 1 runs first and uses the hit box at matrix[0]; index 0
                                // follows and uses the frame box offset from x and y.
                                int index2 = s.maxHealth & ~0x80;

                                if (index == 0)
                                {
                                    boxWidth = frameBoxes [index2] [s.state] [2] - frameBoxes [index2] [s.state] [0];
                                    boxHeight = frameBoxes [index2] [s.state] [3] - frameBoxes [index2] [s.state] [1];
                                    boxX = s.x + frameBoxes [index2] [s.state] [0];
                                    // y is reduced by the box top, so frame boxes count upward
                                    // from the sprite's y.
                                    boxY = s.y - frameBoxes [index2] [s.state] [1];
                                    index = 0;
                                    damage = statTableA [flags [106]] [boxType];

                                    // From type 14 on, flags[92] shifts the column in steps of 5,
                                    // e.g. type 15 with flags[92] 2 reads column 25.
                                    if (boxType >= 14)
                                        damage = statTableA [flags [106]] [boxType + (flags [92] * 5)];	
                                }
                                else if (index == 1)
                                {	
                                    boxWidth = hitBoxes [index2] [s.state] [2] - hitBoxes [index2] [s.state] [0];
                                    boxHeight = hitBoxes [index2] [s.state] [3] - hitBoxes [index2] [s.state] [1];
                                    boxX = s.matrix [0] [0];
                                    boxY = s.matrix [0] [1];
                                    index = 1;
                                    damage = statTableA [flags [106]] [boxType];

                                    if (boxType >= 14)
                                        damage = statTableA [flags [106]] [boxType + (flags [92] * 5)];	
                                }

                                if (s.solid [8])
                                {	
                                    if (performAttack (player, boxX, boxY, boxWidth, boxHeight, damage, index) == 1000)
                                    {
                                        // resetPlayer reads this side, 2 or another value, to
                                        // choose the knockback bits and layer.
                                        player.buffer [0] = s.layer;

                                        switch (player.maxHealth)
                                        {
                                            // Case 3 falls into case 1 and is turned into state 1.
                                            case 3:
                                            case 1:
                                            {
                                                player.maxHealth = 1;

                                                // A full reset follows when flags[91] is set, the
                                                // player is outside the bounds range, or no health
                                                // is left; otherwise only the hit animation plays.
                                                if ((flags [91] == 1 || player.hitbox [0] < bounds [0] [0] || player.hitbox [0] > bounds [2] [7] + 2) || player.widths [0] <= 0)
                                                {
                                                    player.jumping = true;
                                                    // Only the low two bits of damage survive;
                                                    // resetPlayer then adds one of the side bits.
                                                    player.damage &= 3;
                                                    resetPlayer (player);
                                                    flags [91] = 0;
                                                }
                                                else
                                                {
                                                    setAnimation (player, 9, -1);
                                                    player.jumping = true;
                                                    player.damage &= 3;
                                                }

                                                break;
                                            }
                                            case 2:
                                            {
                                                if (player.widths [0] == 0)
                                                {
                                                    player.maxHealth = 1;
                                                    setAnimation (player, 10, -1);
                                                }
                                                break;
                                            }
                                        }

                                        // Leaves the box loop, so one hit per update; a hit on the
                                        // first box skips the second.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The camera origin is cameraPos plus the offsets in flags[18] and flags[19]; the same
            // sum is passed to every draw call.
            updateProjectiles (s, cameraPos [0] + flags [18], cameraPos [1] + flags [19]);
            spawnProjectiles (s);

            if (s.visible)
                advanceAnimation (s);
        }

        // Everything from here runs even while paused, so the scene keeps drawing.
        updateTarget (s);

        if (s.visible)
            paintSprite (s);

        drawEntities (s, cameraPos [0] + flags [18], cameraPos [1] + flags [19]);

        // Children are visited depth first; each element of enemies must be a GameScreen.
        for (int i = 0; i < s.enemies.length; i++)
            updateSprite ((GameScreen)s.enemies [i]);
    }

    private void resetPlayer (LevelData p)
    {
        p.buffer [2] = 1;
        p.damage = 1;
        // Damage becomes 1 plus 4 when the hit came from side 2, else plus 8; the layer is set to
        // match.
        p.damage |= (player.buffer [0] == 2) ? 4 : 8;
        p.layer = (player.buffer [0] == 2) ? (byte)1 : 2;
        p.solid [5] = true;
        p.count = 0;
        p.phase = 2;
        // Restarts at entry 0 of the phase 2 table.
        p.spriteId = p.tables [p.phase] [p.count];

        if (player.widths [0] > 0)
            setAnimation (p, 7, -1);
        else
        {
            // With no health left the death animation plays and flags 62 and 63 are cleared.
            setAnimation (p, 10, -1);
            flags [62] = 0;
            flags [63] = 0;	
        }
    }

    private void paintSprite (Actor a)
    {
        int i;
        int index = a.maxHealth & ~0x80;

        // Types without a loaded sprite sheet are neither drawn nor have their effect slots
        // advanced.
        if (spriteSheets [index] == null) return;

        renderer.drawMapFrame (a, spriteSheets, maskTables, layerTables, animTable, frameBoxes, hitBoxes, cameraPos [0] + flags [18], cameraPos [1] + flags [19], 0, 43, 240, 260);

        for (i = 0; i < a.grid.length; i++)
            advanceFrame (a.grid [i], a.x, a.y, -1);
    }

    /**
     * Advances one effect slot: [0] sprite, [1] animation, [2] frame, [3] tick, [4] repeat count,
     * [5] and [6] position, [7] layer, [8] active, [10] next animation, [11] 0 for offset position
     * or 1 for absolute; other modes draw at 0,0.
     */
    private void advanceFrame (int[] arr, int offsetX, int offsetY, int mode)
    {
        int x = 0;
        int y = 0;
        int index = 0;

        if (arr [11] == 0)
        {
            x = offsetX + arr [5];
            y = offsetY + arr [6];	
        }
        else if (arr [11] == 1)
        {
            x = arr [5];
            y = arr [6];
        }

        if (arr [8] > 0)
        {
            // The last entry of an animation holds its repeat limit, so playable frames run from 0
            // to index - 1.
            index = animTable [arr [0]] [arr [1]].length - 1;

            if (arr [0] == 22)
                renderer.drawSceneLayer (arr [0], arr [1], arr [2], arr [7], x, y, spriteSheets [19], maskTables, layerTables, animTable, frameBoxes, cameraPos [0] + flags [18], cameraPos [1] + flags [19]);
            else
                renderer.drawSceneLayer (arr [0], arr [1], arr [2], arr [7], x, y, spriteSheets [arr [0]], maskTables, layerTables, animTable, frameBoxes, cameraPos [0] + flags [18], cameraPos [1] + flags [19]);

            // A frame lasts until the tick count exceeds its duration in entry 0.
            if (++arr [3] > animTable [arr [0]] [arr [1]] [arr [2]] [0])
            {
                arr [3] = 0;

                if (mode <= 4)
                {
                    if (arr [0] == 19 && (arr [1] >= 49 && arr [1] <= 66))
                        arr [7] = player.layer;

                    // A frame whose duration is 0 marks the player dead.
                    if (animTable [arr [0]] [arr [1]] [arr [2]] [0] == 0)
                        player.dead = true;

                    // When the last frame ends, flags 62 and 63 drop from 2 back to 0.
                    if (arr [2] + 1 > index - 1)
                    {
                        if (flags [62] == 2)
                            flags [62] = 0;
                        if (flags [63] == 2)
                            flags [63] = 0;
                    }
                }

                if (++arr [2] > index - 1)
                {
                    // A limit of 0 repeats forever; otherwise the slot goes inactive after that
                    // many passes and, if next is 0 or more, restarts as that animation at the
                    // same place.
                    if (animTable [arr [0]] [arr [1]] [index] [0] > 0)
                    {
                        if (++arr [4] >= animTable [arr [0]] [arr [1]] [index] [0])
                        {
                            arr [4] = 0;
                            arr [8] = 0;

                            if (arr [10] >= 0)
                                initAnim (arr, arr [10], arr [5], arr [6], arr [7], arr [0], 1, 1, -1, 0);
                        }
                    }

                    arr [2] = 0;
                }

                arr [3] = 0;	
            }
        }
    }

    private void playAnim (Actor a, int anim, int frame, int x, int y, int layer, int sprite, int priority, int state, int next, int mode)
    {
        initAnim (a.grid [anim], frame, x, y, layer, sprite, priority, state, next, mode);
    }

    // Fills an animation slot array with its sprite, frame, position and playback settings
    private void initAnim (int[] arr, int frame, int x, int y, int layer, int sprite, int priority, int state, int next, int mode)
    {
        arr [0] = sprite;
        arr [1] = frame;
        arr [2] = 0;
        arr [8] = state;
        arr [4] = 0;
        arr [5] = x;
        arr [6] = y;
        arr [7] = layer;
        arr [9] = priority;
        arr [10] = next;
        arr [11] = mode;
    }

    public void collectGarbage()
    {
        // This only asks the VM to collect; it may do nothing.
        Runtime.getRuntime().gc();
    }

    // Returns the index of the group that contains id, or 0 if none does
    public int getGroup(byte id)
    {
        byte[][] groups = 
        {
            { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 },
            { 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 52 },
            { 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36 },
            { 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 53 },
            { 50 },
            { 51 }	
        };

        for (int i = 0; i < groups.length; i++)
        {
            if (indexOfByte (id, groups [i]) >= 0)
                return i;
        }

        return 0;
    }

    // Returns the index of the category that contains id, or 0 if none does
    public int getCategory (int id)
    {
        byte[][] groups = 
        {
            { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27 },
            { 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52 },
            { 14, 15, 16, 28, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71 },
            { 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91 } 
        };

        for (int i = 0; i < groups.length; i++)
        {
            // The cast keeps only the low byte, so ids above 127 wrap negative, never match and
            // give 0.
            if (indexOfByte ((byte)id, groups [i]) >= 0)
                return i;
        }

        return 0;
    }

    private void applyFrame (Actor a, int frame)
    {
        switch (a.maxHealth & ~0x80)
        {
            case 18:
            {
                GameScreen s = (GameScreen)a;

                // Equal timers let this actor's attack check in updateSprite pass at once.
                s.timers [0] = s.timers [1];

                // Layout values are applied once, and only when flipped is set, because index then
                // moves past 0.
                if (a.index == 0)
                {
                    setAnimation (a, 2, -1);

                    if (a.flipped)
                    {
                        // Column 0 equal to 0 hides the actor; column 11 sets dead and column 12
                        // the direction.
                        if (tileLayouts [animId] [frame] [0] == 0)
                            a.visible = false;

                        a.dead = (tileLayouts [animId] [frame] [11] != 0);
                        a.direction = (byte)tileLayouts [animId] [frame] [12];
                        a.index++;
                    }
                }

                break;
            }
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            {
                LevelData p = (LevelData)a;

                // flags[22] splits the step in two: the first call snapshots the position and
                // applies the layout, and later calls check the movement until flags[22] drops
                // back to 0.
                if (flags [22] == 0)
                {
                    p.lastPos [0] = p.x;
                    p.lastPos [1] = p.y;
                    p.animFrames [0] = (byte)tileLayouts [animId] [frame] [6];
                    p.animFrames [1] = (byte)tileLayouts [animId] [frame] [7];

                    // Column 1 above 0 sets the layer directly, -1 faces actors[0] (2 when right
                    // of it), and 0 keeps the current layer.
                    if (tileLayouts [animId] [frame] [1] > 0)
                        p.layer = (byte)tileLayouts [animId] [frame] [1];
                    else if (tileLayouts [animId] [frame] [1] == -1)
                        p.layer = p.x > actors [0].x ? (byte)2 : (byte)1;

                    // Changing type plays effect slot 3 once on the player.
                    if (p.maxHealth != tileLayouts [animId] [frame] [2])
                        playAnim (player, 3, 4, 0, 0, player.layer, 18, 1, 1, -1, 0);

                    p.maxHealth = tileLayouts [animId] [frame] [2];
                    setAnimation (p, tileLayouts [animId] [frame] [3], -1);
                    p.damage = (byte)tileLayouts [animId] [frame] [4];
                    p.cooldown = 0;
                    flags [22] = 1;
                }
                else
                {
                    // Column 8 above 0 is the farthest allowed distance from the snapshot; -1
                    // means keep going while farther than 25 from actors[0]. cooldown counts those
                    // calls.
                    if (tileLayouts [animId] [frame] [8] > 0)
                    {
                        if (Math.abs (p.x - p.lastPos [0]) <= tileLayouts [animId] [frame] [8])
                        {
                            // hitbox[0] equal to 0 passes whatever maxHealth is.
                            if ((p.maxHealth == 1 && (p.hitbox [0] == 3 || p.hitbox [0] == 0 || p.hitbox [0] == 5 || p.hitbox [0] == 4)) || (p.maxHealth == 4 && p.hitbox [0] == 2) || p.hitbox [0] == 0)
                                p.damage = (byte)tileLayouts [animId] [frame] [4];
	
                            p.cooldown++;	
                        }
                    }	
                    else if (tileLayouts [animId] [frame] [8] == -1)
                    {
                        if (Math.abs (p.x - actors [0].x) > 25)
                        {
                            if ((p.maxHealth == 1 && (p.hitbox [0] == 3 || p.hitbox [0] == 0 || p.hitbox [0] == 5 || p.hitbox [0] == 4)) || (p.maxHealth == 4 && p.hitbox [0] == 2) || p.hitbox [0] == 0)
                                p.damage = p.x > actors [0].x ? (short)4 : (short)8;

                            p.cooldown++;
                        }
                    }

                    // Steps 30 and 31 wait for flags[58], step 32 waits until within 25 of
                    // actors[0], and all others end after one follow-up call.
                    switch (animId)
                    {
                        case 30:
                        {
                            if (flags [58] != 0)
                                flags [22] = 0;

                            break;
                        }
                        case 31:
                        {
                            if (flags [58] != 0)
                                flags [22] = 0;

                            break;
                        }
                        case 32:
                        {
                            if (Math.abs (p.x - actors [0].x) <= 25)
                                flags [22] = 0;

                            break;
                        }
                        default:
                            flags [22] = 0;
                        break;
                    }
                }

                break;
            }
        }
    }
}
