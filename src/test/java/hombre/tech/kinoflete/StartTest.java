/*
 * Checks a fresh launch: the menu in the master pane, cards in the content pane, a film page in
 * the detail pane, and twelve cards taken from the API host.
 */
package hombre.tech.kinoflete;

import static org.junit.Assert.*;

import hombre.tech.kinoflete.Fragments.CardFragment;
import hombre.tech.kinoflete.Fragments.MenuFragment;
import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startShowsMenuAndCardsFromTheApiHost() {
        MainActivity activity = startWithCards();
        assertTrue(fragmentIn(activity, R.id.master_fragment_container) instanceof MenuFragment);
        assertTrue(fragmentIn(activity, R.id.content_container) instanceof CardFragment);
        // The detail pane fills only after the cards have arrived, so it gets its own wait.
        waitFor("a film page", () -> fragmentIn(activity, R.id.detail_fragment_container) != null);
        assertEquals(12, AppState.cardFilms.size());
    }
}
