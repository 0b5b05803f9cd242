// Replacement for the com.lee.pullrefresh library (not served by any registry): the states of a
// header or footer that shows a pull-to-refresh or a load.
package com.lee.pullrefresh.ui;

public interface ILoadingLayout {
    enum State {
        NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
    }

    void setState(State state);

    State getState();
}
