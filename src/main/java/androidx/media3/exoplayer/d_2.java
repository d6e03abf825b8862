package androidx.media3.exoplayer;

import androidx.media3.common.AudioAttributes;

/** An audio focus listener of a player and the focus state c it reports changes to. */
public final class d_2 {
    public final FocusState c;

    public d_2(FocusState c) {
        this.c = c;
    }

    /**
     * The player's audio focus: d its audio attributes (null: none set), c_2 the player told what
     * to do, state 0 no focus, 1 focused, 2 lost for a while, 3 ducked.
     */
    public static final class FocusState {
        public AudioAttributes d;
        public PlayerControl c_2;
        private int state;

        /** The focus state becomes newState. */
        public void c(int newState) {
            state = newState;
        }

        /** The focus is given up for good. */
        public void a() {
            state = 0;
        }

        public int getState() {
            return state;
        }
    }

    /** Told to play (1), pause for now (0) or stop (-1). */
    public interface PlayerControl {
        void executePlayerCommand(int command);
    }
}
