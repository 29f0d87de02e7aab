/*
 * Actor subclass adding per-screen level, score, lives and timer arrays; the constructor points
 * the inherited blocked and frameIds at solid and timers, and states and counters alias solid and
 * scores.
 */
package app.anim.data;

public class GameScreen extends Actor {
    public boolean[] solid = new boolean[20];
    public int level = 0;
    public short[] timers = new short[20];
    public int[] scores = new int[20];
    public byte[] lives = new byte[3];
    public int tick = 0;
    public int score = 0;
    public boolean[] states = solid;
    public int[] counters = scores;
    public int attackMode = 0;
    public int[] cycle = new int[1];

    public GameScreen() {
        super.blocked = solid;
        super.frameIds = timers;
    }
}
