/*
 * Immutable record of a pin's numeric id, image URL and description; SavedPins stores these three
 * fields and treats equal ids as the same pin.
 */
package gallery;

public class Pin {
    private final int id;
    private final String imageUrl;
    private final String description;

    public Pin(int id, String imageUrl, String description) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
