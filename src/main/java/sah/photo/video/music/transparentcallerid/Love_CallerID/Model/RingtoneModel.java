package sah.photo.video.music.transparentcallerid.Love_CallerID.Model;

/**
 * A ringtone row: the audio file's path and whether its box is checked.
 */
public class RingtoneModel {
    private String songName;
    private boolean selected;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
