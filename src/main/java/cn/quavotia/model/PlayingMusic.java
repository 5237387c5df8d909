package cn.quavotia.model;

/**
 * 播放列表中的一项。type：0 静音 delay 毫秒；2 assets 中的文件（不带扩展名，播放 .mp3）；
 * 3 应用存储中的文件（带扩展名）；4 网址。delay 为播放完后到下一项的间隔（毫秒）。
 */
public class PlayingMusic {
    private int type;
    private String path;
    private int delay;

    public PlayingMusic(int type, String path, int delay) {
        this.type = type;
        this.path = path;
        this.delay = delay;
    }

    public int getType() { return type; }
    public String getPath() { return path; }
    public int getDelay() { return delay; }
}
