package air3.air3manager;

/**
 * A file handed between a screen and its file requests through {@link CommonActivity}'s list.
 */
public class Fichier {
}
