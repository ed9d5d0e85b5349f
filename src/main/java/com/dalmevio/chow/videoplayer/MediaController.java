package com.dalmevio.chow.videoplayer;

public class MediaController {
    public enum ProgressState {
        START, DOING, STOP
    }

    public interface MediaControlImpl {
        void onPlayTurn();

        void onPageTurn();

        void toBig();

        void toSmall();

        void onProgressTurn(ProgressState type, int progress);
    }
}
