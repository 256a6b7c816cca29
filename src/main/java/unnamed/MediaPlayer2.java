package unnamed;

public interface MediaPlayer2 extends NavigationState2, ViewState2 {
    void clear();

    void addListener(ViewListener viewListener);

    void removeListener(ViewListener viewListener);

    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setDuration(long duration);

    String getTitle();

    void setMuted(boolean value);

    void setLocked(boolean value);

    void setSpeed(int mode, boolean viewEvents);

    void setRepeat(boolean value);

    void setIndex2(int index);

    boolean isLoading();

    void release();

    void setShuffle(boolean value);

    void reset2();

    void setPlaying(boolean mode);

    void setFont(String fontId, TextMetrics font);

    long getDuration();

    void setVisible2(boolean value);

    String getSubtitle();
}
