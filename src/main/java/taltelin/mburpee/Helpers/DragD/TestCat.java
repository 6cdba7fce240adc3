/*
 * Plain data for one list row: id, image resource, display name, selected flag and a hard value.
 */
package taltelin.mburpee.Helpers.DragD;

public class TestCat {
    public TestCat(int id, int img, String name, Boolean status, int hard) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.selected = status;
        this.hard = hard;
    }
    public Integer id, img, hard;
    public String name;
    public Boolean selected;
}
