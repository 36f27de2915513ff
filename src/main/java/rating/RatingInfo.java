package rating;

/** What the store hands back for one review flow. */
public class RatingInfo {
}
