/*
 * Holds one cast member as public fields set in constructor order; nothing is validated, so any
 * field may be null.
 */
package unnamed;

/**
 * An actor of the film screen's cast list.
 */
public final class ActorEntry {
    public String name;
    public String originalName;
    public String role;
    public String photoUrl;
    public String url;

    public ActorEntry(String name, String originalName, String role, String photoUrl, String url) {
        this.name = name;
        this.originalName = originalName;
        this.role = role;
        this.photoUrl = photoUrl;
        this.url = url;
    }
}
