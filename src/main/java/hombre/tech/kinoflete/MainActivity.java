/*
 * Hosts the single screen. The side menu sits in the master container inside a drawer, and the
 * cards, the to-watch list or the seen/favourites pager sit in the content container. The film
 * screen goes in the detail container. Hiding contentPane lets the film screen fill the window,
 * and onBackPressed undoes that before any other navigation. Options items swap the content
 * through showContent. Import and export open a text dialog whose answer goes to a task along with
 * the list number from listOnShow. Fragments call back into refreshLists, setToolbarTitle and the
 * up-arrow methods.
 */
package hombre.tech.kinoflete;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import hombre.tech.kinoflete.Fragments.CardFragment;
import hombre.tech.kinoflete.Fragments.FilmListFragment;
import hombre.tech.kinoflete.Fragments.FilmPager;
import hombre.tech.kinoflete.Fragments.MenuFragment;

import unnamed.FilmImportTask;
import unnamed.KinoidLookupTask;
import unnamed.ListExporter;

/**
 * The one screen: the cards or a list above the film screen, and the side menu in a drawer.
 */
public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawer;
    private View contentPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        contentPane = findViewById(R.id.content_container);
        // Runs only on a fresh start; after recreation the fragment manager restores the menu and
        // content itself, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.master_fragment_container, MenuFragment.newInstance()).commit();
            showHome();
        }
    }

    public void showHome() {
        clearDetail();
        CardFragment cards = CardFragment.newInstance();
        Bundle args = new Bundle();
        // Home always passes RANDOMIZE as true.
        args.putBoolean("RANDOMIZE", true);
        cards.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, cards).commit();
        drawer.closeDrawers();
    }

    /** Empties the film screen and drops the screens stacked on it. */
    public void clearDetail() {
        FragmentManager manager = getSupportFragmentManager();
        // A null name with INCLUSIVE pops every back-stack entry; the pop is queued, not run at
        // once.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment detail = manager.findFragmentById(R.id.detail_fragment_container);
        if (detail != null) {
            manager.beginTransaction().remove(detail).commit();
        }
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void setHomeAsUp(boolean enabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    /** True lets the film screen fill the window; false shows the content pane above it again. */
    public void showFilmScreen(boolean full) {
        // GONE takes the pane out of layout, and onBackPressed checks this same visibility to tell
        // that the film screen is full.
        contentPane.setVisibility(full ? View.GONE : View.VISIBLE);
    }

    public void onFragmentResumed() {
        setHomeAsUp(true);
    }

    public void onFragmentStopped() {
        setHomeAsUp(false);
    }

    public void viewFilm(String year, String title) {
        // An empty anonymous subclass of the task; the arguments go in the order year, title.
        new KinoidLookupTask(getApplicationContext(), this) {
        }.execute(year, title);
    }

    /** Redraws the list screen on show from its list, after a list's contents changed. */
    public void refreshLists() {
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (content instanceof FilmListFragment) {
            // Reapplies the current hint so the fragment's setUserVisibleHint runs again without
            // changing what is visible.
            content.setUserVisibleHint(content.getUserVisibleHint());
        } else if (content instanceof FilmPager) {
            // Every page of the pager gets this, not just the one on show.
            for (Fragment page : content.getChildFragmentManager().getFragments()) {
                page.setUserVisibleHint(page.getUserVisibleHint());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On a full film screen, back only shows the content again, and when the cards are on show
        // it also calls undoSwipe.
        if (contentPane.getVisibility() == View.GONE) {
            showFilmScreen(false);
            Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_container);
            if (content instanceof CardFragment) {
                ((CardFragment) content).undoSwipe();
            }
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0
                && !(getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof CardFragment)) {
            // With nothing stacked and a list or the pager on show, back returns to the cards
            // instead of leaving.
            showHome();
        } else {
            // Otherwise the default handling pops the back stack, or finishes the activity when
            // the cards are on show with nothing stacked.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like the back key.
                onBackPressed();
                return true;
            case R.id.action_towatch:
                FilmListFragment list = FilmListFragment.newInstance();
                Bundle args = new Bundle();
                // TYPE 0 is the to-watch list; listOnShow counts any FilmListFragment here as that
                // list.
                args.putInt("TYPE", 0);
                list.setArguments(args);
                showContent(list);
                return true;
            case R.id.action_films:
                showContent(FilmPager.newInstance());
                return true;
            case R.id.action_profile:
                drawer.openDrawer(GravityCompat.START);
                return true;
            case R.id.action_import:
                askText(item.getTitle().toString(), getString(R.string.import_path), "", true);
                return true;
            case R.id.action_export:
                // Export starts with the default template filled in, import with an empty path.
                askText(item.getTitle().toString(), getString(R.string.export_template_hint), getString(R.string.export_template), false);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showContent(Fragment fragment) {
        // Shows the pane first so the new content isn't left hidden behind a full film screen.
        showFilmScreen(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
    }

    /** The list on show: to watch, seen or favourites on the pager's page, and seen on the cards. */
    private int listOnShow() {
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (content instanceof FilmListFragment) {
            return 0;
        } else if (content instanceof FilmPager) {
            // Page 0 gives 1 (seen) and any other page gives 4 (favourites); anything that is
            // neither a list nor the pager, such as the cards, counts as seen.
            return AppState.pagerPosition == 0 ? 1 : 4;
        }
        return 1;
    }

    /** Asks for a file path to import into, or a line template to export with, the list on show. */
    private void askText(String title, String hint, String text, final boolean importing) {
        final EditText input = new EditText(this);
        input.setHint(hint);
        input.setText(text);
        new AlertDialog.Builder(this).setTitle(title).setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The list is read when OK is pressed, not when the dialog opened, and is
                    // passed as text ahead of the typed value.
                    String list = String.valueOf(listOnShow());
                    String value = input.getText().toString();
                    if (importing) {
                        new FilmImportTask(getApplicationContext(), MainActivity.this) {
                        }.execute(list, value);
                    } else {
                        new ListExporter(getApplicationContext(), MainActivity.this) {
                        }.execute(list, value);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }
}
