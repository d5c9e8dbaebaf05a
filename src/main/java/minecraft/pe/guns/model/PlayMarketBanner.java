/*
 * Holds the data for one banner: its text, a package name and an image string, set through the
 * constructor or the setters.
 */
package minecraft.pe.guns.model;

public class PlayMarketBanner {

    String text;
    String pkg;
    String image;

    public PlayMarketBanner() {
    }

    public PlayMarketBanner(String text, String pkg, String image) {
        this.text = text;
        this.pkg = pkg;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The pkg field is exposed under the name getPackage/setPackage.
     */
    public String getPackage() {
        return pkg;
    }

    public void setPackage(String pkg) {
        this.pkg = pkg;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
