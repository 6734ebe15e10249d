package air3.air3manager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. It creates the shared {@link GestionFichiers} before the screen builds its
 * views, tells whether the screen is small, and keeps the list of files that a file request
 * produced. Each screen says what it does once its file access request has ended.
 */
public abstract class CommonActivity extends AppCompatActivity {

    /** Screens narrower than this, in dp, use the short mode labels. */
    private static final int SMALL_SCREEN_WIDTH_DP = 600;

    protected GestionFichiers gestionFichiers;

    private List<Fichier> fichiers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestionFichiers = new GestionFichiers(this);
    }

    protected boolean screenIsSmall() {
        return getResources().getConfiguration().screenWidthDp < SMALL_SCREEN_WIDTH_DP;
    }

    /**
     * Called once the screen's request for file access has ended.
     */
    protected abstract void finDemandeAccessFichiers();

    public List<Fichier> getFichiers() {
        return fichiers;
    }

    public void setFichiers(List<Fichier> fichiers) {
        this.fichiers = fichiers;
    }

    /**
     * Called when a file has been created; the base screen adds it to its list.
     */
    public void creationFichierTerminee(Fichier fichier) {
        fichiers.add(fichier);
    }
}
