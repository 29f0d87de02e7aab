package app.anim.data;
import java.util.Random;

// Part of the GameLogic class: the per-frame behaviour update for one enemy sprite,
// choosing its moves and attacks against the player and dropping items once it is beaten.
public class GameLogic extends BaseCanvas implements GameData {
    /**
     * nextInt() % n ranges over -(n-1)..n-1, which is why most rolls below go through Math.abs.
     */
    public Random r = new Random();
    public int state = 0;
    int version = 1;
    int revision = 1;
    /**
     * Indexed directly by the fixed numbers used below, all of which must stay under 130.
     */
    public short[] enemyStats = new short[130];
    public int playerUnlocks = 0;
    /**
     * Used below as the row width of levelTable, so changing it moves every levelTable lookup.
     */
    public byte scrollSpeed = 11;
    public int[][] minimapLines = new int[4][4];
    public LevelData player;
    public GameScreen[] enemies;
    public int enemyActive;
    int[][] hitboxes;

    /**
     * Advances one actor by one frame, then its spawned units. The outer switch on maxHealth picks
     * the behaviour and the inner switch picks the state in animSpeeds[0]. A null actor is
     * ignored.
     */
    private void updateSprite2(GameScreen actor) {
        int unusedCount = 0;
        if (actor == null) {
            return;
        }
        // Clears only bit 7 (0x80), so 133 (0x85) and 5 both give type 5. The switch below tests
        // the raw maxHealth, so a value with bit 7 set matches no case and only the shared tail
        // runs.
        int type = actor.maxHealth & 0xffffff7f;
        if (!actor.active) {
            // The actor stays inactive until the player first overlaps its offsetsX area. The
            // frame it wakes runs no behaviour, only the shared tail.
            if (checkCollision(player, actor, actor.offsetsX, 2) > 0) {
                actor.active = true;
                // Runs once, on the frame the actor wakes. enemyStats[6] >= 0 guards the
                // levelTable index. Rows are scrollSpeed (11) entries wide, with entry 0 a flag
                // and entry 5 a value, so enemyStats[6] of 3 reads entries 33 and 38. Only types
                // 14 to 18 qualify, and only while enemyStats[60] is 1 and enemyStats[106] is 0.
                if (enemyStats[6] >= 0 && enemyStats[60] == 1 && levelTable[enemyStats[6] * scrollSpeed] == 0 && enemyStats[106] == 0 && type >= 14 && type <= 18) {
                    enemyStats[23] = 7;
                    enemyStats[55] = levelTable[enemyStats[6] * scrollSpeed + 5];
                    playerUnlocks = levelTable[enemyStats[6] * scrollSpeed + 5];
                }
            }
        } else {
            switch (actor.maxHealth) {
                case 5:
                    switch (actor.animSpeeds[0]) {
                        case 0:
                            if (!actor.visible) {
                                // frameIds pairs an even counter with the next odd slot as its
                                // limit: [12]/[13] is the decision wait, and [2]/[3], [6]/[7],
                                // [8]/[9] and [14]/[15] are the others. With ++counter >= limit,
                                // the event fires on the limit-th call.
                                if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                    actor.blocked[0] = false;
                                    // Random.nextInt() can be negative, so the offset is -49..49
                                    // and its sign picks the side below.
                                    int offset = r.nextInt() % 50;
                                    actor.visible = true;
                                    // widths[0] is restored in full from widths[1] on each
                                    // reappearance.
                                    actor.widths[0] = actor.widths[1];
                                    // Re-arms the drop check at the end, which only runs while
                                    // counters[5] is 0.
                                    actor.counters[5] = 0;
                                    if (player.posX > actor.bounds[0] && player.posX < actor.bounds[0] + actor.bounds[2]) {
                                        if (player.posX + offset > actor.bounds[0] + actor.bounds[2]) {
                                            int targetX = actor.bounds[0] + actor.bounds[2] - 8;
                                        } else if (player.posX + offset < actor.bounds[0]) {
                                            int targetX = actor.bounds[0] + 8;
                                        } else {
                                            int targetX = offset + player.posX;
                                        }
                                        Actor.setPosition(actor, player.posX, actor.y, 0);
                                        actor.layer = actor.x < player.posX ? (byte) 1 : (byte) 2;
                                    } else {
                                        // When the player is outside the bounds, offset > 0 puts
                                        // the actor 8 inside the left edge with layer 1. Otherwise
                                        // it goes 8 inside the right edge with layer 2; offset 0
                                        // counts as the right edge.
                                        Actor.setPosition(actor, offset > 0 ? actor.bounds[0] + 8 : actor.bounds[0] + actor.bounds[2] - 8, actor.y, 0);
                                        actor.layer = offset > 0 ? (byte) 1 : (byte) 2;
                                    }
                                    actor.frameIds[12] = 0;
                                    // lifetime -1 is the waiting value that the landing branch
                                    // below tests.
                                    actor.lifetime = -1;
                                    actor.parent = null;
                                    setAnimation(actor, 2, -1);
                                    actor.jumping = true;
                                }
                                break;
                            }
                            // When animation 2 ends, the actor starts a run of 200 along
                            // signs[layer] with lifetime 0.
                            if (actor.hitbox[0] == 2 && actor.animDone) {
                                actor.jumping = false;
                                setAnimation(actor, 0, -1);
                                actor.blocked[0] = false;
                                // The last two setValues arguments act as offsets from x and y;
                                // calls elsewhere pass a target minus the current position.
                                Actor.setValues(actor.history, actor.x, actor.y, 200 * signs[actor.layer], 1);
                                actor.lifetime = 0;
                                actor.frameIds[2] = 0;
                                actor.damage = actor.x < player.posX ? (short) 8 : (short) 4;
                                actor.animFrames[0] = Actor.animIdle;
                                break;
                            }
                            if (actor.hitbox[0] == 0) {
                                // damage == 0 && lifetime == -1 is the idle test used throughout
                                // this method. Every move sets both fields along with the offsets
                                // given to setValues, and each branch waits for them to read 0 and
                                // -1 again before acting. After landing, this branch waits
                                // frameIds[3] idle frames before animation 3.
                                if (actor.damage == 0 && actor.lifetime == -1 && ++actor.frameIds[2] >= actor.frameIds[3]) {
                                    actor.frameIds[2] = 0;
                                    setAnimation(actor, 3, -1);
                                    actor.lifetime = -1;
                                    actor.jumping = true;
                                }
                                break;
                            }
                            if (actor.hitbox[0] == 3 && actor.animDone) {
                                actor.jumping = false;
                                actor.visible = false;
                                actor.blocked[8] = false;
                            }
                            break;
                        // State 10 checks widths[0]. A positive value plays a reaction and returns
                        // to the state kept in animSpeeds[1]. Zero runs the defeat, which ends
                        // with visible false. counters[1] marks the first frame so the setup runs
                        // once.
                        case 10:
                            if (actor.widths[0] > 0) {
                                if (actor.counters[1] == 0 && actor.hitbox[0] == 0) {
                                    actor.counters[1]++;
                                    setAnimation(actor, 4, -1);
                                    actor.damage = 0;
                                    actor.lifetime = -1;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.animDone) {
                                    // Returns to the state in animSpeeds[1] and the animation in
                                    // hitbox[1], then starts a run with lifetime 0.
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    setAnimation(actor, actor.hitbox[1], -1);
                                    actor.lifetime = 0;
                                    actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                }
                                break;
                            }
                            if (actor.counters[1] == 0) {
                                setAnimation(actor, 1, -1);
                                // The third argument is the type minus 5, so types 5 to 13 pass 0
                                // to 8.
                                playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                actor.counters[1]++;
                                actor.damage = 0;
                                actor.lifetime = -1;
                                break;
                            }
                            if (actor.animDone) {
                                playAnim(actor, 4, 0, 0, 0, 0, 0, 0, 0, -1, 0);
                                actor.visible = false;
                                setState(actor.animSpeeds, actor.animSpeeds[1]);
                            }
                            break;
                        default:
                            break;
                    }
                    // Every handled type ends its case by setting blocked[8], whatever state ran.
                    actor.blocked[8] = true;
                    break;
                case 6:
                    if (actor.visible) {
                        // Units without an owner act on their own. Units whose owner has maxHealth
                        // 18 follow the fixed three-step cycle below. Any other owner leaves the
                        // unit idle here.
                        if (actor.owner == null) {
                            switch (actor.animSpeeds[0]) {
                                case 0:
                                    if (actor.hitbox[0] == 0) {
                                        if (checkCollision(player, actor, actor.timers4, 2) > 0) {
                                            // The actor faces the player. damage is 1 when the
                                            // player has the larger posY and 2 otherwise. The step
                                            // is 1 in x and dy in y.
                                            actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                            int dy = player.posY - actor.y;
                                            actor.damage = dy > 0 ? (short) 1 : (short) 2;
                                            actor.lifetime = 1;
                                            Actor.setValues(actor.history, actor.x, actor.y, 1, dy);
                                            setAnimation(actor, 1, -1);
                                            actor.jumping = true;
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 1) {
                                        if (actor.damage == 0) {
                                            actor.animFrames[0] = Actor.animJump;
                                            actor.damage = actor.layer == 2 ? (short) 4 : (short) 8;
                                            actor.lifetime = 0;
                                            // When the first move ends, the actor runs the full
                                            // screen width along signs[layer].
                                            Actor.setValues(actor.history, actor.x, actor.y, screenWidth * signs[actor.layer], 1);
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 2) {
                                        actor.damage = 2;
                                        actor.lifetime = 1;
                                        Actor.syncPosition(actor);
                                        actor.animFrames[1] = Actor.animWalk;
                                        // While animation 2 plays the actor is pushed 128 in
                                        // negative y, and it is hidden when the animation ends.
                                        Actor.setValues(actor.history, actor.x, actor.y, 1, -128);
                                        if (actor.animDone) {
                                            actor.visible = false;
                                        }
                                    }
                                    break;
                                case 10:
                                    if (actor.counters[1] == 0) {
                                        if (actor.widths[0] == 0) {
                                            // Defeat: a push of 96 in negative y with damage 2,
                                            // then the actor is hidden once animation 2 ends.
                                            actor.damage = 2;
                                            actor.lifetime = 1;
                                            Actor.syncPosition(actor);
                                            Actor.setValues(actor.history, actor.x, actor.y, 1, -96);
                                            setAnimation(actor, 2, -1);
                                            playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                            actor.counters[1]++;
                                            break;
                                        }
                                        // A non-zero widths[0] leaves state 10 at once.
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                        break;
                                    }
                                    if (actor.animDone && actor.damage == 0 && actor.lifetime == -1) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (actor.owner.maxHealth == 18) {
                            switch (actor.animSpeeds[0]) {
                                case 0:
                                    if (actor.damage == 0 && actor.lifetime == -1) {
                                        // cycle[0] walks 0, 1, 2, 0, ..., advancing once per
                                        // finished step.
                                        if (++actor.cycle[0] > 2) {
                                            actor.cycle[0] = 0;
                                        }
                                        // frameIds[14] only counts the laps where cycle[0] equals
                                        // counters[6]. The unit hides once the count passes
                                        // frameIds[15]; for example, a limit of 2 hides it on the
                                        // third such lap.
                                        if (actor.counters[6] == actor.cycle[0] && ++actor.frameIds[14] > actor.frameIds[15]) {
                                            actor.visible = false;
                                        }
                                        switch (actor.cycle[0]) {
                                            case 0:
                                                // The three steps add up to 0 in x (24 - 48 + 24)
                                                // and 76 in y (48 - 20 + 48).
                                                Actor.setValues(actor.history, actor.x, actor.y, 24, 48);
                                                actor.animFrames[0] = Actor.animWalk;
                                                actor.lifetime = 4;
                                                actor.damage = 8;
                                                break;
                                            case 1:
                                                Actor.setValues(actor.history, actor.x, actor.y, -48, -20);
                                                // animWalk is doubled here. It must be 63 or less
                                                // for the result to fit a positive byte.
                                                actor.animFrames[0] = (byte) (Actor.animWalk * 2);
                                                actor.lifetime = 2;
                                                actor.damage = 4;
                                                break;
                                            case 2:
                                                Actor.setValues(actor.history, actor.x, actor.y, 24, 48);
                                                actor.animFrames[0] = Actor.animWalk;
                                                actor.lifetime = 3;
                                                actor.damage = 4;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                case 10:
                                    if (actor.counters[1] == 0) {
                                        if (actor.widths[0] == 0) {
                                            actor.damage = 2;
                                            actor.lifetime = 1;
                                            Actor.syncPosition(actor);
                                            Actor.setValues(actor.history, actor.x, actor.y, 1, -96);
                                            setAnimation(actor, 2, -1);
                                            playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                            actor.counters[1]++;
                                            break;
                                        }
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                        break;
                                    }
                                    if (actor.animDone && actor.damage == 0 && actor.lifetime == -1) {
                                        actor.visible = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 7:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    // The actor wakes on the wide offsetsX check; until then
                                    // nothing else in this state runs.
                                    if (!actor.active && checkCollision(player, actor, actor.offsetsX, 2) > 0) {
                                        actor.active = true;
                                    }
                                    if (actor.active) {
                                        if (actor.hitbox[0] == 0) {
                                            // Inside the close durations range the actor backs
                                            // away. It moves 64 in x away from the player, and its
                                            // y step is the absolute y distance, so it is always
                                            // positive.
                                            if (checkCollision(player, actor, actor.durations, 2) > 0) {
                                                actor.animFrames[0] = Actor.animWalk;
                                                actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                Actor.setValues(actor.history, actor.x, actor.y, player.posX - actor.x > 0 ? -64 : 64,
                                                        Math.abs(player.posY - actor.y));
                                                actor.lifetime = 3;
                                                break;
                                            }
                                            // Decision wait: once frameIds[13] frames pass, the
                                            // actor attacks if inside timers4 and otherwise walks
                                            // toward the player.
                                            if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                                actor.frameIds[12] = 0;
                                                if (checkCollision(player, actor, actor.timers4, 2) > 0) {
                                                    setAnimation(actor, 1, -1);
                                                    actor.animFrames[0] = Actor.animAttack;
                                                    // Math.abs keeps the -99..99 remainder within 0..99,
                                                    // giving lifetime 3 40% of the time and lifetime 2
                                                    // the other 60%.
                                                    if (Math.abs(r.nextInt() % 100) < 40) {
                                                        actor.lifetime = 3;
                                                    } else {
                                                        actor.lifetime = 2;
                                                    }
                                                } else {
                                                    actor.animFrames[0] = Actor.animWalk;
                                                    actor.lifetime = 3;
                                                }
                                                // A zero distance is replaced by 1 so the divisions
                                                // by Math.abs(dx) and Math.abs(dy) below never
                                                // divide by zero.
                                                int dx = player.posX - actor.x == 0 ? 1 : player.posX - actor.x;
                                                int dy = player.posY - actor.y == 0 ? 1 : player.posY - actor.y;
                                                // The x stride is at least 50 toward the player and
                                                // the y stride at most 100. So dx -20 becomes -50,
                                                // dx 130 stays 130, dy 250 becomes 100 and dy -30
                                                // stays -30. The first rule only applies while the
                                                // size of dx is under 50, so dx * 50 stays small.
                                                Actor.setValues(actor.history, actor.x, actor.y,
                                                        Math.abs(dx) < 50 ? dx * 50 / Math.abs(dx) : dx,
                                                        Math.abs(dy) < 100 ? dy : dy * 100 / Math.abs(dy));
                                                actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                            }
                                            break;
                                        }
                                        if (actor.hitbox[0] == 1 && actor.lifetime == -1) {
                                            actor.animFrames[0] = Actor.animWalk;
                                            setAnimation(actor, 0, -1);
                                            actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                        }
                                    }
                                }
                                break;
                            case 10:
                                // A widths[0] of 0 runs the defeat. Otherwise a hit reaction plays
                                // and returns to state 0.
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        actor.damage = 2;
                                        actor.lifetime = 1;
                                        Actor.syncPosition(actor);
                                        actor.animFrames[1] = Actor.animWalk;
                                        Actor.setValues(actor.history, actor.x, actor.y, 1, -100);
                                        setAnimation(actor, 2, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.animDone) {
                                        actor.visible = false;
                                        // Type 7 always returns to state 0 here rather than to
                                        // animSpeeds[1].
                                        setState(actor.animSpeeds, 0);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    setAnimation(actor, 3, -1);
                                    actor.damage = 0;
                                    actor.lifetime = -1;
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.animDone) {
                                    // counters[1] is cleared so the next hit replays animation 3
                                    // from the first-frame setup.
                                    actor.counters[1] = 0;
                                    setState(actor.animSpeeds, 0);
                                    setAnimation(actor, 0, -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 8:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    if (!actor.active && checkCollision(player, actor, actor.offsetsX, 2) > 0) {
                                        actor.active = true;
                                    }
                                    if (actor.hitbox[0] == 0) {
                                        if (actor.active) {
                                            if (checkCollision(player, actor, actor.durations, 2) > 0) {
                                                actor.animFrames[0] = Actor.animWalk;
                                                actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                // Closer than 40, the actor steps 50 along
                                                // signs[layer]. Farther away, it moves by -dx, as
                                                // far from its own spot on the side away from the
                                                // player as the player is on the other side.
                                                Actor.setValues(actor.history, actor.x, actor.y,
                                                        Math.abs(player.posX - actor.x) < 40 ? signs[actor.layer] * 50
                                                        : -(player.posX - actor.x), -(player.posY - actor.y));
                                                actor.lifetime = 0;
                                                break;
                                            }
                                            if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                                actor.frameIds[12] = 0;
                                                if (checkCollision(player, actor, actor.timers4, 2) > 0) {
                                                    setAnimation(actor, 1, -1);
                                                    actor.animFrames[0] = Actor.animAttack;
                                                    if (Math.abs(r.nextInt() % 100) < 40) {
                                                        actor.lifetime = 3;
                                                    } else {
                                                        actor.lifetime = 2;
                                                    }
                                                } else {
                                                    actor.animFrames[0] = Actor.animWalk;
                                                    actor.lifetime = 3;
                                                }
                                                // Same zero guard as type 7: a zero distance becomes
                                                // 1 before it is divided by.
                                                int dx = player.posX - actor.x == 0 ? 1 : player.posX - actor.x;
                                                int dy = player.posY - actor.y == 0 ? 1 : player.posY - actor.y;
                                                // Same clamp as type 7: the x stride is at least 50,
                                                // the y stride at most 100.
                                                Actor.setValues(actor.history, actor.x, actor.y,
                                                        Math.abs(dx) < 50 ? dx * 50 / Math.abs(dx) : dx,
                                                        Math.abs(dy) < 100 ? dy : dy * 100 / Math.abs(dy));
                                                actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                            }
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 1 && actor.lifetime == -1 && actor.damage == 0) {
                                        setAnimation(actor, 0, -1);
                                        actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                    }
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        actor.damage = 2;
                                        actor.lifetime = 1;
                                        Actor.syncPosition(actor);
                                        actor.animFrames[1] = Actor.animWalk;
                                        Actor.setValues(actor.history, actor.x, actor.y, 1, -80);
                                        setAnimation(actor, 2, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.animDone) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    setAnimation(actor, 3, -1);
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    actor.damage = 0;
                                    actor.lifetime = -1;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.animDone) {
                                    setState(actor.animSpeeds, 0);
                                    setAnimation(actor, 0, -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 9:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                if (actor.hitbox[0] == 0) {
                                    if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        actor.frameIds[12] = 0;
                                        // The timers4 check comes first, so a player inside both
                                        // ranges gets animation 1 rather than the walk.
                                        if (checkCollision(player, actor, actor.timers4, 1) > 0) {
                                            actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                            setAnimation(actor, 1, -1);
                                            break;
                                        }
                                        if (checkCollision(player, actor, actor.offsetsY, 1) > 0) {
                                            actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                            actor.damage = player.posX < actor.x ? (short) 4 : (short) 8;
                                            actor.animFrames[0] = Actor.animWalk;
                                            // The actor walks the full x distance to the player's
                                            // posX with a y step of 1.
                                            Actor.setValues(actor.history, actor.x, actor.y, player.posX - actor.x, 1);
                                            actor.lifetime = 0;
                                        }
                                    }
                                    break;
                                }
                                if (actor.hitbox[0] == 1) {
                                    // The actor holds animation 1 until it ends and frameIds[3]
                                    // more idle frames pass.
                                    if (actor.animDone && ++actor.frameIds[2] >= actor.frameIds[3]) {
                                        actor.frameIds[2] = 0;
                                        setAnimation(actor, 0, -1);
                                    }
                                    break;
                                }
                                if (actor.hitbox[0] == 2) {}
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 2, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.damage = 0;
                                        actor.lifetime = -1;
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.animDone) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    setAnimation(actor, 3, -1);
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    // The reaction step is 16, negative when counters[0] is 2.
                                    Actor.setValues(actor.history, actor.x, actor.y, actor.counters[0] == 2 ? -16 : 16, 1);
                                    actor.animFrames[0] = Actor.animAttack;
                                    actor.damage = actor.counters[0] == 2 ? (short) 8 : (short) 4;
                                    actor.lifetime = 0;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.animDone) {
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    setAnimation(actor, actor.hitbox[1], -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 10:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    if (checkCollision(player, actor, actor.durations, 1) > 0) {
                                        // The layer here is the reverse of the other branches. The
                                        // retreat moves by -dx and -dy, landing on the far side of
                                        // the actor from the player.
                                        actor.layer = player.posX < actor.x ? (byte) 1 : (byte) 2;
                                        Actor.setValues(actor.history, actor.x, actor.y, -(player.posX - actor.x), -(player.posY - actor.y));
                                        actor.lifetime = 0;
                                        setAnimation(actor, 1, -1);
                                        break;
                                    }
                                    // Inside timers4 the chain runs animation 2, direction 10 and
                                    // state 3. State 3 waits for animation 2 to end, then state 2
                                    // restores animation 0 and state 0.
                                    if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        actor.frameIds[12] = 0;
                                        if (checkCollision(player, actor, actor.timers4, 1) > 0) {
                                            actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                            setAnimation(actor, 2, -1);
                                            actor.direction = 10;
                                            setState(actor.animSpeeds, 3);
                                            break;
                                        }
                                        if (checkCollision(player, actor, actor.offsetsY, 1) > 0) {
                                            actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                            actor.damage = player.posX < actor.x ? (short) 4 : (short) 8;
                                            actor.animFrames[0] = Actor.animWalk;
                                            Actor.setValues(actor.history, actor.x, actor.y, player.posX - actor.x, 1);
                                            actor.lifetime = 0;
                                            setAnimation(actor, 1, -1);
                                        }
                                    }
                                    break;
                                }
                                if (actor.hitbox[0] == 2 && actor.animDone && ++actor.frameIds[2] >= actor.frameIds[3]) {
                                    actor.frameIds[2] = 0;
                                    setAnimation(actor, 0, -1);
                                }
                                break;
                            case 2:
                                if (actor.hitbox[0] == 2) {
                                    setAnimation(actor, 0, -1);
                                }
                                setState(actor.animSpeeds, 0);
                                break;
                            case 3:
                                if (actor.animDone && actor.hitbox[0] == 2) {
                                    setState(actor.animSpeeds, 2);
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 4, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.damage = 0;
                                        actor.lifetime = -1;
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.animDone) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    setAnimation(actor, 5, -1);
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    // The reaction step is 25, negative when counters[0] is 2, and
                                    // uses animHurt.
                                    Actor.setValues(actor.history, actor.x, actor.y, actor.counters[0] == 2 ? -25 : 25, 1);
                                    actor.animFrames[0] = Actor.animHurt;
                                    actor.damage = actor.counters[0] == 2 ? (short) 8 : (short) 4;
                                    actor.lifetime = 0;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    setAnimation(actor, actor.hitbox[1], -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 11:
                    if (actor.visible) {
                        if (actor.animSpeeds[0] == 0) {
                            if (actor.damage == 0 && actor.lifetime == -1) {
                                if (!actor.active && checkCollision(player, actor, actor.offsetsX, 2) > 0) {
                                    actor.active = true;
                                }
                                if (actor.active) {
                                    if (checkCollision(player, actor, actor.durations, 2) > 0) {
                                        actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                        Actor.setValues(actor.history, actor.x, actor.y,
                                                Math.abs(player.posX - actor.x) < 40 ? signs[actor.layer] * 60 : -(player.posX - actor.x),
                                                -(player.posY - actor.y));
                                        actor.animFrames[0] = Actor.animJump;
                                        actor.lifetime = 3;
                                    } else if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        actor.frameIds[12] = 0;
                                        if (checkCollision(player, actor, actor.timers4, 2) > 0) {
                                            // Within attack range the actor enters state 2, which
                                            // returns to state 0 once damage is 0 and lifetime is
                                            // -1.
                                            setState(actor.animSpeeds, 2);
                                            int roll = Math.abs(r.nextInt()) % 100;
                                            // When the y distance is under 16 and the roll is
                                            // 0..59, the special starts through dead and direction
                                            // 9 instead of a move. lifetime then stays -1, which
                                            // the check below uses to skip the move.
                                            if (Math.abs(actor.y - player.posY) < 16 && roll < 60) {
                                                actor.dead = true;
                                                actor.direction = 9;
                                            } else if (Math.abs(r.nextInt() % 100) < 40) {
                                                actor.lifetime = 3;
                                            } else {
                                                actor.lifetime = 2;
                                            }
                                        } else {
                                            actor.animFrames[0] = Actor.animWalk;
                                            actor.lifetime = 3;
                                        }
                                        // Only the dead branch leaves lifetime at -1 here, since
                                        // this whole block runs only while lifetime was -1.
                                        if (actor.lifetime != -1) {
                                            // The zero guard and clamp are the same as for the
                                            // other chasers: x at least 50 in size, y at most 100.
                                            int dx = player.posX - actor.x == 0 ? 1 : player.posX - actor.x;
                                            int dy = player.posY - actor.y == 0 ? 1 : player.posY - actor.y;
                                            Actor.setValues(actor.history, actor.x, actor.y, Math.abs(dx) < 50 ? dx * 50 / Math.abs(dx) : dx,
                                                    Math.abs(dy) < 100 ? dy : dy * 100 / Math.abs(dy));
                                            actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                            actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                        }
                                    }
                                }
                            }
                        } else if (actor.animSpeeds[0] == 2) {
                            if (actor.lifetime == -1 && actor.damage == 0) {
                                setState(actor.animSpeeds, 0);
                                actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                            }
                        } else if (actor.animSpeeds[0] == 10) {
                            if (actor.widths[0] == 0) {
                                if (actor.counters[1] == 0) {
                                    actor.damage = 2;
                                    actor.lifetime = 1;
                                    Actor.syncPosition(actor);
                                    actor.animFrames[1] = Actor.animWalk;
                                    Actor.setValues(actor.history, actor.x, actor.y, 1, -100);
                                    setAnimation(actor, 4, -1);
                                    playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                    actor.counters[1]++;
                                } else if (actor.animDone) {
                                    actor.visible = false;
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                }
                            } else {
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    Actor.setValues(actor.history, actor.x, actor.y, actor.counters[0] == 2 ? -16 : 16, 1);
                                    actor.animFrames[0] = Actor.animAttack;
                                    actor.damage = actor.counters[0] == 2 ? (short) 8 : (short) 4;
                                    actor.lifetime = 0;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                }
                            }
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 12:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                // Animations 0 and 1 use the decision timer below. The others form
                                // the attack chain: wind-up 5, then 2, then 6.
                                if (actor.hitbox[0] != 1 && actor.hitbox[0] != 0) {
                                    if (actor.hitbox[0] == 5) {
                                        if (actor.animDone) {
                                            actor.damage = player.posX < actor.x ? (short) 4 : (short) 8;
                                            actor.animFrames[0] = Actor.animAttack;
                                            // Once wind-up animation 5 ends, the lunge is 40 along
                                            // signs[layer].
                                            Actor.setValues(actor.history, actor.x, actor.y, signs[actor.layer] * 40, 1);
                                            actor.lifetime = 0;
                                            setAnimation(actor, 2, -1);
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 2) {
                                        if (actor.damage == 0 && actor.lifetime == -1) {
                                            // The limit is rewritten each frame, so the pause
                                            // after the lunge is always 15 frames whatever the
                                            // actor started with.
                                            actor.frameIds[3] = 15;
                                            if (++actor.frameIds[2] >= actor.frameIds[3]) {
                                                actor.frameIds[2] = 0;
                                                actor.damage = actor.layer == 1 ? (short) 4 : (short) 8;
                                                actor.animFrames[0] = Actor.animIdle;
                                                // The actor steps back 64 against signs[layer].
                                                Actor.setValues(actor.history, actor.x, actor.y, -signs[actor.layer] * 64, 1);
                                                actor.lifetime = 0;
                                                setAnimation(actor, 6, -1);
                                            }
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 6) {
                                        if (actor.damage == 0 && actor.lifetime == -1) {
                                            setAnimation(actor, 0, -1);
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 3) {}
                                    break;
                                }
                                if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                    actor.frameIds[12] = 0;
                                    if (checkCollision(player, actor, actor.timers4, 1) > 0) {
                                        actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                        setAnimation(actor, 5, -1);
                                        actor.damage = 0;
                                        actor.lifetime = -1;
                                        break;
                                    }
                                    if (checkCollision(player, actor, actor.offsetsY, 1) > 0) {
                                        setAnimation(actor, 1, -1);
                                        actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                        actor.damage = player.posX < actor.x ? (short) 4 : (short) 8;
                                        actor.animFrames[0] = Actor.animWalk;
                                        Actor.setValues(actor.history, actor.x, actor.y, player.posX - actor.x, 1);
                                        actor.lifetime = 0;
                                    }
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        Actor.syncPosition(actor);
                                        setAnimation(actor, 3, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.counters[1]++;
                                        actor.damage = 0;
                                        actor.lifetime = -1;
                                        break;
                                    }
                                    if (actor.animDone) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    setAnimation(actor, 4, -1);
                                    actor.damage = 0;
                                    actor.lifetime = -1;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.animDone) {
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    setAnimation(actor, actor.hitbox[1], -1);
                                    actor.lifetime = 0;
                                    actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 13:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    if (actor.hitbox[0] == 0) {
                                        if (!actor.active && checkCollision(player, actor, actor.offsetsX, 2) > 0) {
                                            actor.active = true;
                                        }
                                        if (actor.active) {
                                            if (checkCollision(player, actor, actor.durations, 1) > 0) {
                                                actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                Actor.setValues(actor.history, actor.x, actor.y,
                                                        Math.abs(player.posX - actor.x) < 40 ? signs[actor.layer] * 60
                                                        : -(player.posX - actor.x), -(player.posY - actor.y));
                                                actor.animFrames[0] = Actor.animWalk;
                                                actor.lifetime = 0;
                                                break;
                                            }
                                            if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                                actor.frameIds[12] = 0;
                                                if (checkCollision(player, actor, actor.timers4, 1) > 0) {
                                                    setAnimation(actor, 1, -1);
                                                    int roll = Math.abs(r.nextInt()) % 100;
                                                    // When the y distance is under 16 and the roll is
                                                    // 0..49 (50%), the special starts: direction 17, a
                                                    // longer decision wait of 20 frames, and an effect
                                                    // at the offset from matrix[0] to the actor.
                                                    if (Math.abs(actor.y - player.posY) < 16 && roll < 50) {
                                                        actor.frameIds[13] = 20;
                                                        actor.dead = true;
                                                        actor.direction = 17;
                                                        actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                        playAnim(actor, 3, 46, actor.matrix[0][0] - actor.x, actor.matrix[0][1] - actor.y, actor.layer,
                                                                19, 1, 1, -1, 0);
                                                        break;
                                                    }
                                                    // Ordinary attacks reset the decision wait to 10
                                                    // frames.
                                                    actor.frameIds[13] = 10;
                                                    actor.animFrames[0] = Actor.animJump;
                                                    if (Math.abs(r.nextInt() % 100) < 40) {
                                                        actor.lifetime = 3;
                                                    } else {
                                                        actor.lifetime = 2;
                                                    }
                                                    // The zero guard and the 50/100 stride clamp are
                                                    // shared with types 7, 8 and 11.
                                                    int dx = player.posX - actor.x == 0 ? 1 : player.posX - actor.x;
                                                    int dy = player.posY - actor.y == 0 ? 1 : player.posY - actor.y;
                                                    Actor.setValues(actor.history, actor.x, actor.y,
                                                            Math.abs(dx) < 50 ? dx * 50 / Math.abs(dx) : dx,
                                                            Math.abs(dy) < 100 ? dy : dy * 100 / Math.abs(dy));
                                                    actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                    actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 1 && actor.lifetime == -1) {
                                        setAnimation(actor, 0, -1);
                                        actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                    }
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        actor.damage = 2;
                                        actor.lifetime = 1;
                                        Actor.syncPosition(actor);
                                        actor.animFrames[1] = Actor.animWalk;
                                        Actor.setValues(actor.history, actor.x, actor.y, 1, -100);
                                        setAnimation(actor, 2, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.animDone) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    setAnimation(actor, 3, -1);
                                    Actor.setValues(actor.history, actor.x, actor.y, actor.counters[0] == 2 ? -16 : 16, 1);
                                    actor.animFrames[0] = Actor.animAttack;
                                    actor.damage = actor.counters[0] == 2 ? (short) 8 : (short) 4;
                                    actor.lifetime = 0;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.animDone) {
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    setAnimation(actor, actor.hitbox[1], -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 14:
                    if (actor.visible) {
                        int animOffset = 0;
                        // State 75 shifts every animation index of this type by 7, so both sets
                        // must keep the same order of entries 0 to 6.
                        if (state == 75) {
                            animOffset = 7;
                        }
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                // The limit is rewritten each frame, giving a fixed 16-frame wait
                                // between teleports.
                                actor.frameIds[13] = 16;
                                // blocked[2] marks a teleport cycle in progress. State 3 sets it;
                                // state 2, or the end of animation 1, clears it.
                                if (!actor.blocked[2]) {
                                    if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        actor.frameIds[12] = 0;
                                        updateProjectiles(actor, 2, 1);
                                        // lastHit, read after updateProjectiles, picks one of five
                                        // placements. Cases 0 and 1 put the actor 80 beside the
                                        // player. Case 2 puts it on the player's x, jumpHeights[0]
                                        // + 48 further in y. Cases 3 and 4 put it 48 beside the
                                        // player with a y offset. Near an edge the side flips:
                                        // case 0 with player.posX 60 lands at 140.
                                        switch (actor.lastHit) {
                                            case 0:
                                                setAnimation(actor, 5 + animOffset, -1);
                                                if (player.posX > 70) {
                                                    Actor.setPosition(actor, player.posX - 80, player.posY, 0);
                                                    break;
                                                }
                                                Actor.setPosition(actor, player.posX + 80, player.posY, 0);
                                                break;
                                            case 1:
                                                setAnimation(actor, 5 + animOffset, -1);
                                                if (player.posX < screenWidth - 70) {
                                                    Actor.setPosition(actor, player.posX + 80, player.posY, 0);
                                                    break;
                                                }
                                                Actor.setPosition(actor, player.posX - 80, player.posY, 0);
                                                break;
                                            case 2:
                                                setAnimation(actor, 6 + animOffset, -1);
                                                if (player.posX < screenWidth - 70) {
                                                    Actor.setPosition(actor, player.posX, player.posY + player.jumpHeights[0] + 48, 0);
                                                    break;
                                                }
                                                Actor.setPosition(actor, player.posX, player.posY + player.jumpHeights[0] + 48, 0);
                                                break;
                                            case 3:
                                                setAnimation(actor, 2 + animOffset, -1);
                                                if (player.posX > 48) {
                                                    // The y offset is 40..79.
                                                    Actor.setPosition(actor, player.posX - 48, player.posY + Math.abs(r.nextInt() % 40) + 40, 0);
                                                    break;
                                                }
                                                Actor.setPosition(actor, player.posX + 48, player.posY + Math.abs(r.nextInt() % 40) + 40, 0);
                                                break;
                                            case 4:
                                                setAnimation(actor, 2 + animOffset, -1);
                                                if (player.posX < screenWidth - 48) {
                                                    // nextInt() % 40 + 10 lies in -29..49 before
                                                    // Math.abs, so the offset is 0..49, and 1..29 can
                                                    // each come from two remainders.
                                                    Actor.setPosition(actor, player.posX + 48, player.posY + Math.abs(r.nextInt() % 40 + 10), 0);
                                                    break;
                                                }
                                                Actor.setPosition(actor, player.posX - 48, player.posY + Math.abs(r.nextInt() % 40 + 10), 0);
                                                break;
                                            default:
                                                break;
                                        }
                                        // The actor faces the player after the move.
                                        actor.layer = actor.x > player.posX ? (byte) 2 : (byte) 1;
                                        setState(actor.animSpeeds, 3);
                                    }
                                    break;
                                }
                                // While blocked[2] is set, animation 0 leads to 1, and the end of
                                // 1 clears blocked[2] so the next teleport may start.
                                if (actor.hitbox[0] == 0 + animOffset) {
                                    setAnimation(actor, 1 + animOffset, -1);
                                    break;
                                }
                                if (actor.hitbox[0] == 1 + animOffset && actor.animDone) {
                                    actor.blocked[2] = false;
                                }
                                break;
                            // In state 2, animation 3 leads to 4. Once 4, 5 or 6 ends, the cycle
                            // closes: blocked[2] is cleared, animation 0 plays and the state
                            // returns to 0.
                            case 2:
                                if (actor.animDone) {
                                    if (actor.hitbox[0] == 3 + animOffset) {
                                        setAnimation(actor, 4 + animOffset, -1);
                                        break;
                                    }
                                    if (actor.hitbox[0] != 4 + animOffset && actor.hitbox[0] != 5 + animOffset && actor.hitbox[0] != 6 + animOffset) {
                                        break;
                                    }
                                    actor.blocked[2] = false;
                                    setAnimation(actor, 0 + animOffset, -1);
                                    setState(actor.animSpeeds, 0);
                                }
                                break;
                            case 3:
                                // State 3 sets blocked[2] for the whole cycle. After animation 2
                                // it moves on to animation 3; any other animation goes straight to
                                // state 2.
                                if (!actor.blocked[2]) {
                                    actor.blocked[2] = true;
                                }
                                if (actor.hitbox[0] == 2 + animOffset) {
                                    if (actor.animDone) {
                                        setAnimation(actor, 3 + animOffset, -1);
                                        setState(actor.animSpeeds, 2);
                                    }
                                    break;
                                }
                                setState(actor.animSpeeds, 2);
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 1, -1);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.animDone) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                        // Only the leader clears enemyStats[60]. The wake-up check
                                        // required it to be 1, and its being 0 lets the drop block
                                        // run in state 49.
                                        if (actor.owner == null) {
                                            enemyStats[60] = 0;
                                        }
                                    }
                                    break;
                                }
                                setState(actor.animSpeeds, actor.animSpeeds[1]);
                                break;
                            case 11:
                                // enemyStats[66] makes this setup run only once; it also resets
                                // version and revision to 1.
                                if (actor.animTable[0][8] == 0) {
                                    actor.blocked[2] = true;
                                    if (enemyStats[66] == 0) {
                                        enemyStats[65] = 30;
                                        enemyStats[66] = 1;
                                        enemyStats[49] = 1;
                                        version = 1;
                                        revision = 1;
                                        enemyStats[9] = 0;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 15:
                    if (actor.visible) {
                        stateSwitch: switch (actor.animSpeeds[0]) {
                            case 0:
                                switch (actor.hitbox[0]) {
                                    case 0:
                                        actor.frameIds[9] = 15;
                                        // frameIds[8] counts every frame in this state, moving or
                                        // not, and is reset only when a new hop starts. So the
                                        // special at the limit of 15 fires when the actor turns
                                        // idle after a move that took at least 15 frames. After a
                                        // shorter move it simply hops again.
                                        actor.frameIds[8]++;
                                        if (actor.damage == 0 && actor.lifetime == -1) {
                                            if (actor.frameIds[8] < actor.frameIds[9]) {
                                                if (checkCollision(player, actor, actor.durations, 2) > 0) {
                                                    actor.frameIds[8] = 0;
                                                    actor.animFrames[0] = Actor.animWalk;
                                                    actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                    Actor.setValues(actor.history, actor.x, actor.y, player.posX - actor.x > 0 ? -64 : 64,
                                                            Math.abs(player.posY - actor.y));
                                                    actor.lifetime = 3;
                                                } else {
                                                    actor.frameIds[8] = 0;
                                                    actor.animFrames[0] = Actor.animJump;
                                                    actor.animFrames[1] = Actor.animJump;
                                                    actor.lifetime = 3;
                                                    // nextInt() % 40 lies in -39..39. Adding 20 away
                                                    // from zero gives an x offset of 20..59 on either
                                                    // side of the player. For example, spread -7 gives
                                                    // -27 and spread 0 gives +20.
                                                    int spread = r.nextInt() % 40;
                                                    int offsetX = spread + (spread >= 0 ? 20 : -20);
                                                    // The y offset is 20..49, added to the player's
                                                    // posY.
                                                    int offsetY = Math.abs(r.nextInt() % 30) + 20;
                                                    int dx = player.posX + offsetX - actor.x;
                                                    int dy = player.posY + offsetY - actor.y;
                                                    // Short positive vertical steps are stretched to 32.
                                                    // Only positive dy is raised, so a dy of 12 becomes
                                                    // 32 while a dy of -5 stays -5.
                                                    if (dy > 0 && dy < 32) {
                                                        dy = 32;
                                                    }
                                                    // x steps always end up at least 32 in size. dx 10
                                                    // becomes 32, dx -5 becomes -32, and dx 0 counts as
                                                    // positive and becomes 32.
                                                    if (dx >= 0 && dx < 32) {
                                                        dx = 32;
                                                    } else if (dx < 0 && dx > -32) {
                                                        dx = -32;
                                                    }
                                                    Actor.setValues(actor.history, actor.x, actor.y, dx, dy);
                                                    actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                    actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                                }
                                            } else if (actor.frameIds[8] >= actor.frameIds[9]) {
                                                actor.frameIds[8] = 0;
                                                updateProjectiles(actor, 1, 1);
                                                switch (actor.lastHit) {
                                                    case 0:
                                                        actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                        setAnimation(actor, 1, -1);
                                                        setState(actor.animSpeeds, 3);
                                                        actor.animFrames[0] = Actor.animHurt;
                                                        // The step is 1.5 times the x distance to the
                                                        // player. The shift rounds toward negative infinity:
                                                        // dx 40 gives 60, while dx -41 gives -123 >> 1 =
                                                        // -62.
                                                        Actor.setValues(actor.history, actor.x, actor.y, (player.posX - actor.x) * 3 >> 1,
                                                                player.posY - actor.y);
                                                        break;
                                                    case 1:
                                                        actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                        setAnimation(actor, 3, -1);
                                                        actor.animFrames[1] = (byte) (Actor.animAttack << 1);
                                                        Actor.setValues(actor.history, actor.x, actor.y, 0,
                                                                actor.y >= screenHeight - 150 ? screenHeight - actor.y - 64 : 150);
                                                        actor.lifetime = 1;
                                                        setState(actor.animSpeeds, 3);
                                                        break;
                                                    case 2:
                                                        actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                                        setAnimation(actor, 1, -1);
                                                        actor.animFrames[1] = Actor.animHurt;
                                                        // When y is above 150 the actor moves to 150 (y 40
                                                        // steps 110); otherwise it takes a token step of 1.
                                                        Actor.setValues(actor.history, actor.x, actor.y, 0, actor.y < 150 ? 150 - actor.y : 1);
                                                        actor.lifetime = 1;
                                                        setState(actor.animSpeeds, 3);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                        // Every exit from this inner switch uses break
                                        // stateSwitch. A plain break would leave only the inner
                                        // switch and fall through into case 2 of the state switch,
                                        // running its code in the same frame.
                                        break stateSwitch;
                                    default:
                                        break stateSwitch;
                                }
                            case 2:
                                // Every case here also ends with break stateSwitch. A plain break
                                // would fall through into case 3.
                                switch (actor.hitbox[0]) {
                                    case 2:
                                        if (actor.animDone && actor.damage == 0 && actor.lifetime == -1) {
                                            // Each animation is followed by a pause before state
                                            // 0: 8 frames after animation 2, 10 after 5, and 2
                                            // after 6. The counter only increments while below the
                                            // limit, so the switch happens one frame after it
                                            // reaches it (the 9th idle frame for a limit of 8).
                                            actor.frameIds[7] = 8;
                                            if (actor.frameIds[6] < actor.frameIds[7]) {
                                                actor.frameIds[6]++;
                                            } else {
                                                actor.frameIds[6] = 0;
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    case 5:
                                        if (actor.animDone && actor.damage == 0 && actor.lifetime == -1) {
                                            actor.hidden = false;
                                            actor.frameIds[7] = 10;
                                            if (actor.frameIds[6] < actor.frameIds[7]) {
                                                actor.frameIds[6]++;
                                            } else {
                                                actor.frameIds[6] = 0;
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    case 6:
                                        if (actor.animDone && actor.damage == 0 && actor.lifetime == -1) {
                                            actor.frameIds[7] = 2;
                                            if (actor.frameIds[6] < actor.frameIds[7]) {
                                                actor.frameIds[6]++;
                                            } else {
                                                actor.frameIds[6] = 0;
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    default:
                                        break stateSwitch;
                                }
                            case 3:
                                // Each case ends with break stateSwitch. A plain break would fall
                                // through into case 10 and run the widths[0] check there.
                                switch (actor.hitbox[0]) {
                                    case 1:
                                        if (actor.animDone && actor.damage == 0 && actor.lifetime == -1) {
                                            // lastHit 2 ends with the special (dead, direction 18)
                                            // plus a 16 step whose sign follows layer. lastHit 0
                                            // turns to animation 6. Any other value keeps waiting.
                                            if (actor.lastHit == 2) {
                                                setAnimation(actor, 2, -1);
                                                actor.dead = true;
                                                actor.direction = 18;
                                                setState(actor.animSpeeds, 2);
                                                Actor.setValues(actor.history, actor.x, actor.y, actor.layer == 2 ? 16 : -16, 1);
                                                actor.animFrames[1] = 20;
                                                actor.damage = 4;
                                                actor.lifetime = 0;
                                            } else if (actor.lastHit == 0) {
                                                setAnimation(actor, 6, -1);
                                                setState(actor.animSpeeds, 2);
                                                actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                                actor.lifetime = 3;
                                            }
                                        }
                                        break stateSwitch;
                                    case 3:
                                    case 4:
                                        if (actor.animDone && actor.damage == 0 && actor.lifetime == -1) {
                                            // When animation 3 ends, a jump of -320 in y starts
                                            // with hidden set. When animation 4 ends, state 2
                                            // begins with animation 5, and the end of that
                                            // animation clears hidden.
                                            if (actor.hitbox[0] == 3) {
                                                setAnimation(actor, 4, -1);
                                                Actor.setValues(actor.history, actor.x, actor.y, 10, -320);
                                                actor.animFrames[1] = 30;
                                                actor.hidden = true;
                                                actor.damage = 2;
                                                actor.lifetime = 1;
                                            } else if (actor.hitbox[0] == 4) {
                                                setState(actor.animSpeeds, 2);
                                                setAnimation(actor, 5, -1);
                                            }
                                        }
                                        break stateSwitch;
                                    default:
                                        break stateSwitch;
                                }
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        actor.damage = 2;
                                        actor.lifetime = 1;
                                        Actor.syncPosition(actor);
                                        actor.animFrames[1] = Actor.animWalk;
                                        // Type 15 defeat: animation 9 with a push of 100 in
                                        // negative y. Only the leader clears enemyStats[60]
                                        // afterwards.
                                        Actor.setValues(actor.history, actor.x, actor.y, 1, -100);
                                        setAnimation(actor, 9, -1);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.animDone) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                        if (actor.owner == null) {
                                            enemyStats[60] = 0;
                                        }
                                    }
                                    break;
                                }
                                setState(actor.animSpeeds, actor.animSpeeds[1]);
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 16:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                actor.frameIds[9] = 25;
                                if (actor.frameIds[8] < actor.frameIds[9]) {
                                    actor.frameIds[8]++;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    // Close range only triggers while the actor is at least 4
                                    // tiles from either screen edge, so these moves never start
                                    // near the border.
                                    if (checkCollision(player, actor, actor.durations, 1) > 0 && actor.x > tileSize * 4 && actor.x < screenWidth - tileSize * 4) {
                                        // A roll of 0..9 (10%) charges 3 tiles away from the
                                        // player with animation 10. A roll of 10..19 (10%) dashes
                                        // 80 toward the player with animation 5. A roll of 20..99
                                        // starts no move.
                                        int roll = Math.abs(r.nextInt() % 100);
                                        if (roll < 10) {
                                            actor.animFrames[0] = Actor.animAttack;
                                            actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                            Actor.setValues(actor.history, actor.x, actor.y, actor.x - player.posX < 0 ? -tileSize * 3 : tileSize * 3,
                                                    Math.abs(player.posY - actor.y));
                                            actor.lifetime = 0;
                                            setAnimation(actor, 10, -1);
                                        } else if (roll < 20) {
                                            int dashX = player.posX > actor.x ? 80 : -80;
                                            Actor.setValues(actor.history, actor.x, actor.y, dashX, 1);
                                            setAnimation(actor, 5, -1);
                                        }
                                        // This setup is shared by both moves above.
                                        if (roll < 20) {
                                            actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                            actor.animFrames[0] = Actor.animJump;
                                            actor.lifetime = 0;
                                        }
                                    } else if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        // The limit becomes 4 after the first expiry, so only the
                                        // first wait uses the frameIds[13] the actor started with.
                                        actor.frameIds[13] = 4;
                                        actor.frameIds[12] = 0;
                                        if (checkCollision(player, actor, actor.timers4, 1) > 0) {
                                            updateProjectiles(actor, 2, 1);
                                            actor.layer = player.posX > actor.x ? (byte) 1 : (byte) 2;
                                            switch (actor.lastHit) {
                                                case 0:
                                                    enemyStats[91] = 1;
                                                    setAnimation(actor, 0, -1);
                                                    break;
                                                case 1:
                                                    setAnimation(actor, 9, 5);
                                                    break;
                                                case 2:
                                                    setAnimation(actor, 1, -1);
                                                    break;
                                                case 3:
                                                    setAnimation(actor, 9, 6);
                                                    break;
                                                default:
                                                    break;
                                            }
                                            setState(actor.animSpeeds, 2);
                                        } else if (actor.hitbox[0] == 2) {
                                            actor.animFrames[0] = Actor.animJump;
                                            actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                            int dx = player.posX - actor.x;
                                            if (dx == 0) {
                                                // % binds before * and +, so this is (nextInt() %
                                                // tileSize) * 4 + tileSize * 2. With tileSize 16 it
                                                // lies between -28 and 92.
                                                dx = r.nextInt() % tileSize * 4 + tileSize * 2;
                                            }
                                            int distance = Math.abs(dx);
                                            // The left operand is evaluated first, so -dx *
                                            // tileSize * 8 / dx is exactly -8 * tileSize whatever
                                            // the sign of dx (for example -128 with tileSize 16).
                                            // Farther away, the step stops 4 tiles short of the
                                            // player: with tileSize 16, dx 100 gives 100 - 64 = 36
                                            // and dx -100 gives -36. A distance of exactly 4 tiles
                                            // yields 0, which the next check replaces.
                                            int moveX = distance < tileSize * 2 ? -dx * tileSize * 8 / dx
                                                    : dx - dx * tileSize * 4 / distance;
                                            if (moveX == 0) {
                                                // signs is indexed with 1 or 2, the same range layer
                                                // takes, and the size is 16..47.
                                                moveX = signs[Math.abs(r.nextInt() % 2) + 1]
                                                        * (Math.abs(r.nextInt() % 32) + 16);
                                            }
                                            Actor.setValues(actor.history, actor.x, actor.y, moveX, 1);
                                            actor.lifetime = 0;
                                            // Animation 5 plays when signs[layer] times history[2]
                                            // is zero or positive, and animation 10 when it is
                                            // negative.
                                            if (signs[actor.layer] * actor.history[2] >= 0) {
                                                setAnimation(actor, 5, -1);
                                            } else if (signs[actor.layer] * actor.history[2] < 0) {
                                                setAnimation(actor, 10, -1);
                                            }
                                        }
                                    }
                                    // When no move started, the actor settles on animation 2.
                                    if (actor.damage == 0 && actor.lifetime == -1 && actor.animSpeeds[0] == 0) {
                                        setAnimation(actor, 2, -1);
                                    }
                                    break;
                                }
                                if (actor.animDone) {
                                    if (actor.hitbox[0] == 10) {
                                        setAnimation(actor, 11, -1);
                                        break;
                                    }
                                    if (actor.hitbox[0] == 5) {
                                        setAnimation(actor, 6, -1);
                                    }
                                }
                                break;
                            case 2:
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    if (actor.lastHit == 2) {
                                        // The actor waits in state 2 until stage is 2.
                                        if (actor.stage == 2) {
                                            actor.dead = true;
                                            actor.direction = 13;
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break;
                                    }
                                    if (actor.lastHit == 1) {
                                        // lastHit 1 runs a chain: animation 9, then a 16 hop
                                        // against signs[layer] with animation 4; when 4 ends, dead
                                        // with direction 20 and animation 14; then state 3.
                                        if (actor.hitbox[0] == 9) {
                                            actor.animFrames[0] = Actor.animAttack;
                                            setAnimation(actor, 4, -1);
                                            Actor.setValues(actor.history, actor.x, actor.y, -signs[actor.layer] * 16, 1);
                                            actor.lifetime = 0;
                                            actor.damage = 4;
                                            break;
                                        }
                                        if (actor.animDone && actor.hitbox[0] == 4) {
                                            actor.dead = true;
                                            actor.direction = 20;
                                            setAnimation(actor, 14, -1);
                                            break;
                                        }
                                        if (actor.hitbox[0] == 14) {
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break;
                                    }
                                    setState(actor.animSpeeds, 3);
                                }
                                break;
                            case 3:
                                if (actor.animDone) {
                                    setState(actor.animSpeeds, 0);
                                    setAnimation(actor, 2, -1);
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 8, -1);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.animDone) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.animDone) {
                                    setAnimation(actor, actor.hitbox[1], -1);
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 17:
                    if (actor.visible) {
                        stateSwitch: switch (actor.animSpeeds[0]) {
                            case 0:
                                actor.frameIds[9] = 25;
                                if (actor.frameIds[8] < actor.frameIds[9]) {
                                    actor.frameIds[8]++;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    if (checkCollision(player, actor, actor.durations, 1) > 0 && actor.x > 32 && actor.x < screenWidth - 32) {
                                        // <= 40 accepts 41 of the 100 values, so the evade with
                                        // animation 4 fires 41% of the time.
                                        if (Math.abs(r.nextInt() % 100) <= 40) {
                                            actor.lastHit = 0;
                                            setAnimation(actor, 4, -1);
                                            setState(actor.animSpeeds, 2);
                                            break;
                                        }
                                        actor.animFrames[0] = Actor.animAttack;
                                        actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                        // The actor steps 48 away from the player; when the actor
                                        // is left of the player, the step is -48.
                                        Actor.setValues(actor.history, actor.x, actor.y, actor.x - player.posX < 0 ? -48 : 48, Math.abs(player.posY - actor.y));
                                        actor.lifetime = 0;
                                        setAnimation(actor, 2, -1);
                                        break;
                                    }
                                    if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        actor.frameIds[13] = 4;
                                        actor.frameIds[12] = 0;
                                        int roll = Math.abs(r.nextInt() % 100);
                                        actor.layer = player.posX > actor.x ? (byte) 1 : (byte) 2;
                                        // <= 60 passes 61 of 100 rolls. On those rolls every path
                                        // leaves the state switch, so the hop below runs only on
                                        // the other 39.
                                        if (roll <= 60) {
                                            updateProjectiles(actor, 2, 1);
                                            switch (actor.lastHit) {
                                                case 0:
                                                    actor.lastHit = 0;
                                                    setAnimation(actor, 4, 3);
                                                    setState(actor.animSpeeds, 2);
                                                    break stateSwitch;
                                                case 1:
                                                    actor.direction = 12;
                                                    setAnimation(actor, 3, -1);
                                                    setState(actor.animSpeeds, 2);
                                                    break stateSwitch;
                                                default:
                                                    break stateSwitch;
                                            }
                                        }
                                        if (actor.hitbox[0] == 0) {
                                            actor.animFrames[0] = Actor.animJump;
                                            actor.layer = player.posX < actor.x ? (byte) 2 : (byte) 1;
                                            int dx = player.posX - actor.x;
                                            if (dx == 0) {
                                                // The fallback lies in -31..95.
                                                dx = r.nextInt() % 64 + 32;
                                            }
                                            int distance = Math.abs(dx);
                                            // Same rule with fixed sizes. Closer than 32 gives
                                            // -128; otherwise the step stops 60 short. So dx 100
                                            // gives 40, dx -90 gives -30, and dx 60 gives 0, which
                                            // the check below replaces.
                                            int moveX = distance < 32 ? -dx * 128 / dx : dx - dx * 60 / distance;
                                            if (moveX == 0) {
                                                moveX = signs[Math.abs(r.nextInt() % 2) + 1]
                                                        * (Math.abs(r.nextInt() % 32) + 16);
                                            }
                                            Actor.setValues(actor.history, actor.x, actor.y, moveX, 1);
                                            actor.lifetime = 0;
                                            // As in type 16, animation 1 plays when the product is
                                            // zero or positive and animation 2 when it is
                                            // negative.
                                            if (signs[actor.layer] * actor.history[2] >= 0) {
                                                setAnimation(actor, 1, -1);
                                                break;
                                            }
                                            if (signs[actor.layer] * actor.history[2] < 0) {
                                                setAnimation(actor, 2, -1);
                                            }
                                        }
                                        break;
                                    }
                                    if (actor.damage == 0 && actor.lifetime == -1) {
                                        setAnimation(actor, 0, -1);
                                    }
                                }
                                break;
                            case 2:
                                if (actor.animDone && actor.damage == 0 && actor.lifetime == -1) {
                                    // lastHit 1 goes to state 3 with direction 12. lastHit 0 runs
                                    // animation 4, a screen-wide run along signs[layer] with
                                    // animation 5, then animation 6, then state 3.
                                    if (actor.lastHit == 1) {
                                        actor.direction = 12;
                                        setState(actor.animSpeeds, 3);
                                        break;
                                    }
                                    if (actor.lastHit == 0) {
                                        if (actor.hitbox[0] == 4) {
                                            actor.animFrames[0] = Actor.animHurt;
                                            setAnimation(actor, 5, -1);
                                            Actor.setValues(actor.history, actor.x, actor.y, signs[actor.layer] * screenWidth, 1);
                                            actor.lifetime = 0;
                                            actor.damage = 4;
                                            break;
                                        }
                                        if (actor.hitbox[0] == 5) {
                                            setAnimation(actor, 6, 2);
                                            break;
                                        }
                                        if (actor.hitbox[0] == 6) {
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break;
                                    }
                                    setState(actor.animSpeeds, 3);
                                }
                                break;
                            case 3:
                                if (actor.animDone && actor.damage == 0 && actor.lifetime == -1) {
                                    setState(actor.animSpeeds, 0);
                                    setAnimation(actor, 0, -1);
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 9, -1);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.animDone) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.animDone) {
                                    setAnimation(actor, actor.hitbox[1], -1);
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 18:
                    if (actor.visible) {
                        stateSwitch: switch (actor.animSpeeds[0]) {
                            case 0:
                                // Every 10 frames updateProjectiles is called, and state 2 then
                                // branches on lastHit.
                                actor.frameIds[9] = 10;
                                if (actor.frameIds[8] < actor.frameIds[9]) {
                                    actor.frameIds[8]++;
                                }
                                if (actor.hitbox[0] == 4) {
                                    setAnimation(actor, 0, -1);
                                }
                                if (actor.frameIds[8] >= actor.frameIds[9]) {
                                    actor.frameIds[8] = 0;
                                    updateProjectiles(actor, 1, 1);
                                    setState(actor.animSpeeds, 2);
                                }
                                break;
                            case 2:
                                // Each branch ends with break stateSwitch, so nothing falls
                                // through into case 3.
                                switch (actor.lastHit) {
                                    case 0:
                                        setAnimation(actor, 1, -1);
                                        setState(actor.animSpeeds, 3);
                                        break stateSwitch;
                                    case 1:
                                        setAnimation(actor, 2, -1);
                                        if (actor.animDone) {
                                            actor.dead = true;
                                            actor.direction = 11;
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break stateSwitch;
                                    case 2:
                                        setAnimation(actor, 1, -1);
                                        if (actor.animDone) {
                                            actor.layer = actor.x < player.posX ? (byte) 1 : (byte) 2;
                                            actor.direction = 16;
                                            // skillTable is a static table on Actor, so this write
                                            // changes row 16 for every actor that reads it, not
                                            // only this one. direction is set first because it is
                                            // the row index.
                                            Actor.skillTable[actor.direction][0] = 4;
                                            Actor.skillTable[actor.direction][4] = screenWidth;
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break stateSwitch;
                                    case 3:
                                        setAnimation(actor, 7, -1);
                                        if (actor.animDone) {
                                            actor.dead = true;
                                            actor.direction = 19;
                                            // This writes the shared static row 19, seen by every
                                            // actor that reads it.
                                            Actor.skillTable[actor.direction][0] = 6;
                                            Actor.skillTable[actor.direction][4] = screenWidth;
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break stateSwitch;
                                    case 4:
                                        {
                                            setAnimation(actor, 1, -1);
                                            // x, y and facing of the six spawn spots
                                            int[] spots = {tileSize, rowHeight * 4, 1, tileSize * 5, rowHeight * 3, 1, tileSize * 8,
                                                    tileSize * 3, 1, tileSize * 12, rowHeight * 4, 2, tileSize * 17, rowHeight * 3, 2,
                                                    tileSize * 22, rowHeight * 4, 2};
                                            if (actor.animDone) {
                                                // Math.abs(nextInt() % 6) is 0..5, the spot where
                                                // the leader will appear. The other five spots each
                                                // get a spawned unit, so exactly five fill the
                                                // five-slot array and the count < length test never
                                                // cuts the loop short.
                                                int skip = Math.abs(r.nextInt() % 6);
                                                // Only an actor without an owner spawns. The spawned
                                                // units get this actor as owner. Each spawn replaces
                                                // the previous enemies array.
                                                if (actor.owner == null) {
                                                    actor.enemies = new GameScreen[5];
                                                    int count = 0;
                                                    for (int spot = 0; spot < 6; spot++) {
                                                        if (spot != skip && count < actor.enemies.length) {
                                                            actor.enemies[count] = (GameScreen) createUnit(18, spots[spot * 3], spots[spot * 3 + 1],
                                                                    (byte) spots[spot * 3 + 2], 0, screenHeight, screenWidth, screenHeight);
                                                            // The owner link keeps spawned units out of the drop
                                                            // and levelTable block at the end. It is also what
                                                            // the type 6 branch tests through owner.maxHealth ==
                                                            // 18.
                                                            actor.enemies[count].owner = actor;
                                                            int[] widths = actor.enemies[count].widths;
                                                            actor.enemies[count].widths[1] = 1;
                                                            // Both widths start at 1. The reset done elsewhere
                                                            // copies widths[1] into widths[0].
                                                            widths[0] = 1;
                                                            actor.enemies[count].visible = true;
                                                            actor.enemies[count].active = true;
                                                            // A state of -1 matches no state case, so the
                                                            // spawned units do nothing in the state switch until
                                                            // they are given a state.
                                                            setState(actor.enemies[count].animSpeeds, -1);
                                                            setAnimation(actor.enemies[count], 0, -1);
                                                            count++;
                                                        }
                                                    }
                                                    // The leader takes the skipped spot and that spot's
                                                    // facing.
                                                    Actor.setPosition(actor, spots[skip * 3], spots[skip * 3 + 1], 0);
                                                    actor.layer = (byte) spots[skip * 3 + 2];
                                                    setAnimation(actor, 0, -1);
                                                }
                                                setState(actor.animSpeeds, 3);
                                            }
                                            break stateSwitch;
                                        }
                                    default:
                                        break stateSwitch;
                                }
                            case 3:
                                // Every branch must end with break stateSwitch, or control falls
                                // through into case 10 and its widths[0] check.
                                switch (actor.lastHit) {
                                    case 0:
                                        if (actor.animDone) {
                                            setAnimation(actor, 5, -1);
                                            actor.layer = actor.x < player.posX ? (byte) 1 : (byte) 2;
                                            // Layer 1 runs to 4 tiles past the right edge and
                                            // layer 2 to 4 tiles left of 0. In both cases y goes
                                            // to rowHeight * 4.
                                            Actor.setValues(actor.history, actor.x, actor.y,
                                                    actor.layer == 1 ? screenWidth + tileSize * 4 - actor.x : -(actor.x + tileSize * 4),
                                                    rowHeight * 4 - actor.y);
                                            actor.lifetime = 3;
                                            actor.damage = actor.x < player.posX ? (short) 8 : (short) 4;
                                            actor.animFrames[0] = Actor.animHurt;
                                        }
                                        if (actor.hitbox[0] == 5 && actor.damage == 0 && actor.lifetime == -1) {
                                            actor.frameIds[3] = 10;
                                            if (++actor.frameIds[2] > actor.frameIds[3]) {
                                                actor.frameIds[2] = 0;
                                                setAnimation(actor, 4, -1);
                                                // After 11 frames the leader reappears 5 tiles back
                                                // in from where it stopped, at rowHeight * 4. It
                                                // gets layer 2 on the right half of the screen and
                                                // layer 1 on the left.
                                                Actor.setPosition(actor, actor.x - signs[actor.layer] * (tileSize * 5), rowHeight * 4, 0);
                                                actor.layer = actor.x > screenWidth >> 1 ? (byte) 2 : (byte) 1;
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    case 1:
                                        if (actor.animDone) {
                                            actor.frameIds[3] = 15;
                                            if (++actor.frameIds[2] > actor.frameIds[3]) {
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    case 2:
                                        if (actor.animDone) {
                                            if (actor.hitbox[0] == 1) {
                                                setAnimation(actor, 4, -1);
                                            } else if (actor.hitbox[0] == 4) {
                                                setAnimation(actor, 8, -1);
                                            } else if (actor.hitbox[0] == 8) {
                                                playAnim(actor, 3, 46, actor.matrix[0][0] - actor.x, actor.matrix[0][1] - actor.y + 15, actor.layer, 19,
                                                        1, 1, -1, 0);
                                                // For the first 50 frames after animation 8 ends,
                                                // the leader is kept dead and enemyStats[17] is
                                                // cleared. On the 51st frame every spawned unit is
                                                // hidden and the state returns to 0. The loop needs
                                                // every enemies entry to be non-null, as the spawn
                                                // leaves them.
                                                actor.frameIds[3] = 50;
                                                if (actor.frameIds[2] < actor.frameIds[3]) {
                                                    actor.dead = true;
                                                    if (enemyStats[17] >= 0) {
                                                        enemyStats[17] = -1;
                                                    }
                                                }
                                                if (++actor.frameIds[2] > actor.frameIds[3]) {
                                                    for (int k = 0; k < actor.enemies.length; k++) {
                                                        actor.enemies[k].visible = false;
                                                    }
                                                    actor.frameIds[2] = 0;
                                                    setAnimation(actor, 0, -1);
                                                    setState(actor.animSpeeds, 0);
                                                }
                                            }
                                        }
                                        break stateSwitch;
                                    case 3:
                                        if (actor.animDone) {
                                            playAnim(actor, 3, 46, actor.matrix[0][0] - actor.x, actor.matrix[0][1] - actor.y, actor.layer, 19, 1, 1, -1,
                                                    0);
                                            actor.frameIds[3] = 50;
                                            if (actor.frameIds[2] < actor.frameIds[3]) {
                                                if (enemyStats[17] >= 0) {
                                                    enemyStats[17] = -1;
                                                }
                                                // skillTable is read with the current direction
                                                // before direction is changed to 19. So the
                                                // comparison and the 2..5 write both use the old
                                                // row.
                                                if (actor.stats[19] < Actor.skillTable[actor.direction][6]) {
                                                    Actor.skillTable[actor.direction][0] = Math.abs(r.nextInt() % 4) + 2;
                                                    actor.dead = true;
                                                    actor.direction = 19;
                                                }
                                            }
                                            if (++actor.frameIds[2] > actor.frameIds[3]) {
                                                actor.frameIds[2] = 0;
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    case 4:
                                        // The leader holds animation 0 for 25 frames. Then the
                                        // leader and all spawned units head for the horizontal
                                        // screen centre: the leader to rowHeight * 4, the others
                                        // to rowHeight * 2.
                                        actor.frameIds[3] = 25;
                                        if (actor.hitbox[0] == 0) {
                                            if (++actor.frameIds[2] > actor.frameIds[3]) {
                                                setAnimation(actor, 5, -1);
                                                Actor.setValues(actor.history, actor.x, actor.y, (screenWidth >> 1) - actor.x, rowHeight * 4 - actor.y);
                                                actor.lifetime = 3;
                                                actor.damage = actor.x < screenWidth >> 1 ? (short) 8 : (short) 4;
                                                actor.animFrames[0] = Actor.animHurt;
                                                for (int k = 0; k < actor.enemies.length; k++) {
                                                    setAnimation(actor.enemies[k], 5, -1);
                                                    Actor.setValues(((GameScreen) actor.enemies[k]).history, actor.enemies[k].x, actor.enemies[k].y,
                                                            (screenWidth >> 1) - actor.enemies[k].x, rowHeight * 2 - actor.enemies[k].y);
                                                    actor.enemies[k].lifetime = 0;
                                                    actor.enemies[k].damage = actor.enemies[k].x < screenWidth >> 1 ? (short) 8 : (short) 4;
                                                    actor.enemies[k].animFrames[0] = Actor.animHurt;
                                                }
                                            }
                                            break stateSwitch;
                                        }
                                        if (actor.hitbox[0] == 5) {
                                            // Each spawned unit is hidden as soon as its move
                                            // ends. State 0 resumes only when none is still moving
                                            // and the leader is idle as well.
                                            int stillMoving = 0;
                                            for (int k = 0; k < actor.enemies.length; k++) {
                                                if (actor.enemies[k].damage == 0 && actor.enemies[k].lifetime == -1) {
                                                    actor.enemies[k].visible = false;
                                                } else {
                                                    stillMoving = 1;
                                                }
                                            }
                                            if (actor.damage == 0 && actor.lifetime == -1 && stillMoving == 0) {
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    default:
                                        break stateSwitch;
                                }
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 1, -1);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    // The defeat waits while enemyStats[106] is non-zero.
                                    if (actor.animDone && enemyStats[106] == 0) {
                                        actor.visible = false;
                                        // State 11 is set whether or not the state 91 branch
                                        // applies.
                                        setState(actor.animSpeeds, 11);
                                        if (actor.owner == null) {
                                            enemyStats[7] = 0;
                                            enemyStats[60] = 0;
                                        }
                                        // In state 91 the hide is undone in the same frame: the
                                        // actor is visible again with full widths[0], animation 5
                                        // and state 11.
                                        if (state == 91) {
                                            actor.visible = true;
                                            actor.blocked[8] = false;
                                            actor.widths[0] = actor.widths[1];
                                            setAnimation(actor, 5, -1);
                                            setState(actor.animSpeeds, 11);
                                        }
                                    }
                                    break;
                                }
                                setState(actor.animSpeeds, actor.animSpeeds[1]);
                                break;
                            case 11:
                                // Leader only. Once playerUnlocks and enemyStats[65] are both 0,
                                // the actor turns into type 14 at the player's x and y 213. The
                                // new maxHealth takes effect from the next frame; type in this
                                // call stays 18.
                                if (playerUnlocks == 0 && enemyStats[65] == 0 && actor.owner == null) {
                                    actor.maxHealth = 14;
                                    actor.active = true;
                                    enemyStats[117] = 1;
                                    actor.blocked[2] = false;
                                    actor.damage = 2;
                                    actor.lifetime = 1;
                                    Actor.syncPosition(actor);
                                    actor.animFrames[1] = Actor.animWalk;
                                    Actor.setValues(actor.history, actor.x, actor.y, 1, -32);
                                    Actor.setPosition(actor, player.posX, 213, 0);
                                    playAnim(actor, 0, 48, 0, 0, actor.layer, 19, 1, 1, -1, 0);
                                    setAnimation(actor, 0, -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                default:
                    break;
            }
        }
        // Drops and levelTable bookkeeping apply only to actors without an owner; spawned units
        // skip them.
        if (actor.owner == null) {
            // For types 14 to 18 at zero widths[0], entry 5 plus one goes to enemyStats[55] only
            // the first time. The row flag is then set to 1 so later frames do not repeat it.
            // enemyStats[6] must index a valid row here.
            if (type >= 14 && type <= 18 && actor.widths[0] == 0) {
                if (levelTable[enemyStats[6] * scrollSpeed] == 0 && enemyStats[106] == 0) {
                    enemyStats[23] = 7;
                    enemyStats[55] = (short) (levelTable[enemyStats[6] * scrollSpeed + 5] + 1);
                }
                levelTable[enemyStats[6] * scrollSpeed] = 1;
            }
            // item drops once the enemy is beaten
            if (actor.blocked[0] && actor.counters[5] == 0 || state == 49 && enemyStats[60] == 0) {
                // The raw maxHealth is tested again. Below 14 the random item tables are used; 14
                // and up get the fixed reward or the level rewards.
                if (actor.maxHealth < 14) {
                    int dropMode = 0;
                    int dropped = 0;
                    int spare = 0;
                    if (dropMode == 0) {
                        // One roll covers the whole walk. itemCosts[type] holds pairs of item id
                        // and threshold, and every entry compares the same roll. An entry with
                        // threshold 30 passes on 0..30 (31%) if its conditions hold, and the first
                        // passing entry wins.
                        int roll = Math.abs(r.nextInt() % 100);
                        for (int k = 0; k < itemCosts[type].length; k += 2) {
                            switch (itemCosts[type][k]) {
                                case 2:
                                case 3:
                                case 4:
                                    if (roll <= itemCosts[type][k + 1]) {
                                        dropped = 1;
                                    }
                                    break;
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                    // Items 33 to 36 drop only while the player has none
                                    // (tiles[id] is 0).
                                    if (player.tiles[itemCosts[type][k]] == 0 && roll <= itemCosts[type][k + 1]) {
                                        dropped = 1;
                                    }
                                    break;
                                case 37:
                                    // Item 37 needs 33, 34 and 35 already held and 37 not yet
                                    // held.
                                    if (player.tiles[33] > 0 && player.tiles[35] > 0 && player.tiles[34] > 0 && player.tiles[37] == 0
                                            && roll <= itemCosts[type][k + 1]) {
                                        dropped = 1;
                                    }
                                    break;
                                case 38:
                                case 39:
                                case 40:
                                    // Items 38 to 40 need 36 held and the item itself not held.
                                    if (player.tiles[36] > 0 && player.tiles[itemCosts[type][k]] == 0 && roll <= itemCosts[type][k + 1]) {
                                        dropped = 1;
                                    }
                                    break;
                                case 41:
                                case 42:
                                case 43:
                                    // Items 41 to 43 need the item three below (38 to 40) held;
                                    // for example, 42 needs 39.
                                    if (player.tiles[itemCosts[type][k] - 3] > 0 && player.tiles[itemCosts[type][k]] == 0
                                            && roll <= itemCosts[type][k + 1]) {
                                        dropped = 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (dropped == 1) {
                                // The drop is a new Actor kept in parent. Its target is the item
                                // id and its maxHealth 19. It uses the itemEffects entry at twice
                                // the id and is placed at the enemy's x, y + 16.
                                actor.parent = new Actor();
                                actor.parent.target = itemCosts[type][k];
                                actor.parent.maxHealth = 19;
                                setAnimation(actor.parent, itemEffects[actor.parent.target * 2], -1);
                                Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                break;
                            }
                            // Any entry that does not drop switches on the second table and marks
                            // the check done. A drop on the first entry skips both.
                            dropMode = 2;
                            actor.counters[5] = 1;
                        }
                    }
                    if (dropMode == 2) {
                        // The roll is 0..5. Cases 0 to 4 each try one item and 5 gives nothing.
                        // Each item needs its prerequisite items held and the item itself not
                        // held.
                        switch (Math.abs(r.nextInt() % 6)) {
                            case 0:
                                if (player.tiles[15] > 0 && player.tiles[10] > 0 && player.tiles[20] == 0
                                        && Math.abs(r.nextInt() % 100) <= 2) {
                                    actor.parent = new Actor();
                                    actor.parent.target = 20;
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[30], -1);
                                    playAnim(actor.parent, 0, 37, 0, 0, actor.parent.layer, 19, 1, 1, -1, 0);
                                    Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                }
                                break;
                            case 1:
                                // <= 6 gives a 7% chance.
                                if (player.tiles[11] > 0 && player.tiles[16] == 0 && Math.abs(r.nextInt() % 100) <= 6) {
                                    actor.parent = new Actor();
                                    actor.parent.target = 16;
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[32], -1);
                                    Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                }
                                break;
                            case 2:
                                if (player.tiles[12] > 0 && player.tiles[17] == 0 && Math.abs(r.nextInt() % 100) <= 6) {
                                    actor.parent = new Actor();
                                    actor.parent.target = 17;
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[34], -1);
                                    Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                }
                                break;
                            case 3:
                                if (player.tiles[13] > 0 && player.tiles[18] > 0 && player.tiles[23] == 0
                                        && Math.abs(r.nextInt() % 100) <= 3) {
                                    actor.parent = new Actor();
                                    actor.parent.target = 23;
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[46], -1);
                                    Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                    playAnim(actor.parent, 0, 37, 0, 0, actor.parent.layer, 19, 1, 1, -1, 0);
                                }
                                break;
                            case 4:
                                if (player.tiles[14] > 0 && player.tiles[19] > 0 && player.tiles[24] == 0
                                        && Math.abs(r.nextInt() % 100) <= 2) {
                                    actor.parent = new Actor();
                                    actor.parent.target = 24;
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[48], -1);
                                    Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                    playAnim(actor.parent, 0, 37, 0, 0, actor.parent.layer, 19, 1, 1, -1, 0);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    if (enemyStats[106] == 0) {
                        switch (state) {
                            case 11:
                            case 25:
                            case 28:
                            case 49:
                            case 66:
                                // Rewards come only in states 11, 25, 28, 49 and 66. They come
                                // once (parent still null), only if the chance entry is non-zero,
                                // and only if the player lacks the item. The item id must be 55 or
                                // more because enabled is indexed by id - 55. The reward is placed
                                // at the player, 80 further in y.
                                if (actor.parent == null && itemCosts[type][1] != 0 && player.enabled[itemCosts[type][0] - 55] == 0) {
                                    actor.parent = new Actor();
                                    actor.parent.target = itemCosts[type][0];
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[actor.parent.target * 2], -1);
                                    Actor.setPosition(actor.parent, player.posX, player.posY + 80, 0);
                                    enemyStats[73] = 1;
                                }
                                break;
                            case 75:
                            case 91:
                                // In states 75 and 91 a boss clears the same two flags as the type
                                // 18 leader's defeat.
                                if (actor.maxHealth >= 14) {
                                    enemyStats[7] = 0;
                                    enemyStats[60] = 0;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if (enemyStats[106] > 0) {
                        actor.children = new Actor[10];
                        int placed = 0;
                        // Ten slots, each with its own roll.
                        for (int slot = 0; slot < actor.children.length; slot++) {
                            int roll = Math.abs(r.nextInt() % 100);
                            roll += 30;
                            // (roll + 30) % 100 shifts the 0..99 roll: 70 becomes 0, 80 becomes 10
                            // and 10 becomes 40. The result is still 0..99.
                            int chance = roll % 100;
                            // levelThresholds rows hold an item id and an upper bound. The first
                            // row whose bound exceeds chance wins, so rows must be in increasing
                            // bound order. If chance reaches every bound, the slot stays null.
                            for (int k = 0; k < levelThresholds.length; k++) {
                                if (chance >= levelThresholds[k][1]) {
                                    continue;
                                }
                                actor.children[slot] = new Actor();
                                actor.children[slot].target = levelThresholds[k][0];
                                actor.children[slot].maxHealth = 19;
                                setAnimation(actor.children[slot], itemEffects[levelThresholds[k][0] * 2], -1);
                                // Slots are centred on levelThresholds.length, not on the ten
                                // slots. With screenWidth 240, tileSize 16 and 4 rows, slot 0 sits
                                // at 120 - 32 + 16 = 104, and each later slot is 16 further.
                                Actor.setPosition(actor.children[slot], (screenWidth >> 1) - levelThresholds.length * (tileSize >> 1) + slot * tileSize + tileSize,
                                        screenHeight >> 1, 0);
                                playAnim(actor.children[slot], 0, 37, 0, 0, actor.children[slot].layer, 19, 1, 1, -1, 0);
                                break;
                            }
                        }
                        // Set even when some slots stay null, so the level reward is created only
                        // once.
                        actor.counters[5] = 1;
                    }
                }
                // Any drop marks the check done so it is not rolled again next frame.
                if (actor.parent != null) {
                    actor.counters[5] = 1;
                }
            }
        }
        // Spawned units are updated after their owner, in array order. enemies must be non-null
        // for every actor that reaches here. Its entries may be null, which the check at the top
        // of the method returns on.
        for (int k = 0; k < actor.enemies.length; k++) {
            updateSprite2((GameScreen) actor.enemies[k]);
        }
    }
}
