/*
 * Plain holder for a contact's name and phone number; each getter returns what its setter last
 * stored, or null before that.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.Model;

/**
 * A stored contact: its name and phone number.
 */
public class CModel {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
