/*
 * Read-only holder for five strings describing a listed person or shop, set only through the
 * constructor.
 */
package velbedor.yuyin.shopdatabean;

public class ImageAndText {
	private String sname;
    private String distance;
    private String imageUrl;
    private String sex;
    private String isline;
    
    /**
     * Parameter order (imageUrl, distance, sname, sex, isline) differs from the field order, and
     * all five are Strings, so swapped arguments still compile.
     */
    public ImageAndText(String imageUrl, String distance, String sname,String sex, String isline) {
    	this.imageUrl=imageUrl;
        this.sname = sname;
        this.distance = distance;
        this.sex = sex;
        this.isline = isline;
    }

    public String getDistance() {
        return distance;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    public String getSname() {
        return sname;
    }
    public String getSex() {
        return sex;
    }
    public String getIsline() {
        return isline;
    }
}
