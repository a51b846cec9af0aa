/*
 * Drives import and export from the options menu of a MainActivity started through ListsTest's
 * helpers, then checks the lists, counts and files left behind. Each case picks the menu item by
 * inflating the activity's own menu, types a path or template into the AlertDialog that asks,
 * presses OK and takes the newest LoadingDialog as the task's progress. It then waits until that
 * dialog closes. Imported list files are HTML written in windows-1251 to a TemporaryFolder;
 * exports are read back as UTF-8 from the single app folder under the public Downloads directory.
 */
package hombre.tech.kinoflete;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import hombre.tech.kinoflete.Widgets.LoadingDialog;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class ImportExportTest extends AppTest {
    /**
     * List types as Application and AppState number them, the same values ListsTest declares for
     * these lists.
     */
    static final int TOWATCH = 0, SEEN = 1, FAV = 4;

    /**
     * Gives each test a fresh folder, so listFile can name its file list.html without meeting an
     * earlier test's file.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // ---- import ----

    @Test
    public void importAddsTheFileFilmsFoundByTheApiHostToTheListOnShow() throws Exception {
        // Each row writes 100 minutes, yet the time checked below is 96 + 118, so the stored
        // minutes come from the films the import looks up, not from the file.
        File file = listFile(row(1, "Северный ветер", "СССР"), row(2, "Код доступа", "Россия"));
        MainActivity activity = ListsTest.start();
        shadowOf(activity).clickMenuItem(R.id.action_films); // seen on its first page
        // The import adds to the list on show, so seen is put on show and its view kept to check
        // the adapter afterwards.
        RecyclerView seen = ListsTest.listOf(activity, SEEN);
        // Lets the list's own first read finish, so the checks below see only what the import
        // changed.
        ListsTest.finishSerialTasks();

        // The import item's dialog asks for a path; the returned progress dialog closes when the
        // task ends.
        Dialog progress = answer(activity, R.id.action_import, file.getPath());
        waitFor("import", () -> !progress.isShowing());
        assertEquals("100%", percentOf(progress));
        assertEquals(2, Application.getCount(SEEN, 0, false));
        // Newest first: the second row was added last, so it heads the list.
        assertEquals(Arrays.asList("Код доступа", "Северный ветер"), titles(SEEN));
        assertEquals(2, seen.getAdapter().getItemCount());
        View menu = fragmentIn(activity, R.id.master_fragment_container).getView();
        // The side menu's film count and total time follow the import without a restart.
        assertEquals("2 фильма", ListsTest.text(menu, R.id.filmsCount));
        assertEquals(Application.formatTime(96 + 118), ListsTest.text(menu, R.id.time));
    }

    @Test
    public void importSkipsTheHeaderReadsTitlesInBoldOnlyAndSendsMoreThan25RowsInChunks() throws Exception {
        // The list already holds film 302, the film the 24 repeated rows name.
        ListsTest.insertFilms(TOWATCH, 302);
        // One row too many for one chunk: the 28 rows are sent as 25 and then 3.
        String[] rows = new String[28];
        rows[0] = row(1, "Северный ветер", "СССР");
        rows[1] = "<tr>\n<td>2</td><td>Облачный кот</td><td>2016</td><td>84</td><td>Япония</td>\n</tr>"; // no <b>: the last title again
        rows[2] = "<tr>\n<td>3</td><td><b>Код доступа</b></td>\n</tr>"; // under 5 cells: still read by its title
        for (int i = 3; i < 27; i++) rows[i] = row(i + 1, "Ночной патруль", "США"); // held already
        rows[27] = row(28, "Весёлые соседи", "Франция"); // the 28th row goes in the second chunk
        File file = listFile(rows);
        MainActivity activity = ListsTest.start();
        shadowOf(activity).clickMenuItem(R.id.action_towatch);
        ListsTest.finishSerialTasks();

        Dialog progress = answer(activity, R.id.action_import, file.getPath());
        waitFor("import", () -> !progress.isShowing());
        assertEquals("100%", percentOf(progress));
        // Four films: 302 held before plus the three new titles, newest first; the 24 repeats and
        // the row without bold add nothing.
        assertEquals(Arrays.asList("Весёлые соседи", "Код доступа", "Северный ветер", "Ночной патруль"), titles(TOWATCH));
        assertEquals(4, Application.getCount(TOWATCH, 0, false));
        // A row id of 0 means the film is not in that list.
        assertEquals(0, Application.getFilmRowId(TOWATCH, 312, false)); // the header's film
        assertEquals(0, Application.getFilmRowId(TOWATCH, 311, false)); // the title without <b>
    }

    @Test
    public void importOfAMissingFileShowsTheErrorAndAddsNothing() {
        MainActivity activity = ListsTest.start();
        // Names a file the temporary folder never created.
        Dialog progress = answer(activity, R.id.action_import, new File(temp.getRoot(), "none.html").getPath());
        waitFor("import", () -> !progress.isShowing());
        // The error message is the newest dialog, shown once the progress dialog has closed.
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertTrue(ListsTest.text(message.getWindow().getDecorView(), R.id.subtitle).contains("none.html"));
        assertEquals(0, Application.getCount(SEEN, 0, false));
    }

    // ---- export ----

    @Test
    public void exportWritesOneLinePerFilmOfTheListOnShowToDownloads() throws Exception {
        // 302 is inserted last, so it is the newest and its line comes first in the file.
        ListsTest.insertFilms(TOWATCH, 301, 302);
        MainActivity activity = ListsTest.start();
        shadowOf(activity).clickMenuItem(R.id.action_towatch);
        ListsTest.finishSerialTasks();

        AlertDialog ask = ask(activity, R.id.action_export);
        // The template field starts out holding the app's own template, which this test keeps as
        // it is.
        assertEquals(activity.getString(R.string.export_template), editTextIn(ask).getText().toString());
        Dialog progress = ok(ask);
        waitFor("export", () -> !progress.isShowing());

        // Only the form of the percent is checked here, unlike the 100% the imports must reach.
        assertTrue(percentOf(progress).matches("\\d+%"));
        // Each line follows the default template: title, year in brackets, country, genres and
        // rating, one line per film, newest first.
        assertEquals(Arrays.asList(
                "Ночной патруль (1978) США боевик, криминал 6.8 (3 210)",
                "Северный ветер (1973) СССР драма, мелодрама 7.9 (8 412)"), exported("Буду смотреть"));
    }

    @Test
    public void exportFillsEveryPlaceholderAndTakesSeenOrFavouritesFromWhatIsOnShow() throws Exception {
        ListsTest.insertFilms(SEEN, 305);
        ListsTest.insertFilms(FAV, 307);
        MainActivity activity = ListsTest.start(); // on the cards, seen
        // %TITLE appears twice and both are filled; %NAME is not among the placeholders the export
        // replaces, so it stays as written.
        String template = "%TITLE/%TITLE: %RATE; %GENRE; %COUNTRY; %YEAR; %NAME";
        Dialog seenExport = answer(activity, R.id.action_export, template);
        waitFor("export", () -> !seenExport.isShowing());
        assertEquals(Arrays.asList("Весёлые соседи/Весёлые соседи: 6.4 (2 190); комедия; Франция; 1991; %NAME"), exported("Просмотренные"));

        // The films screen and its page 1 put favourites on show, so the same menu item now
        // exports that list to a file named for it.
        shadowOf(activity).clickMenuItem(R.id.action_films);
        idle();
        ListsTest.showPage(activity, 1);
        ListsTest.finishSerialTasks();
        Dialog favExport = answer(activity, R.id.action_export, "%TITLE");
        waitFor("export", () -> !favExport.isShowing());
        // exported counts files per list name, so the seen file written earlier does not get in
        // the way.
        assertEquals(Arrays.asList("Лисья тропа"), exported("Избранные"));
    }

    @Test
    public void anExportThatCannotWriteItsFileShowsTheError() throws Exception {
        MainActivity activity = ListsTest.start(); // on the cards, seen
        Dialog first = answer(activity, R.id.action_export, "%TITLE");
        waitFor("export", () -> !first.isShowing());
        // The app's folder in Downloads turned into a file of that name: nothing can be written in it.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles(File::isDirectory)[0];
        // The folder has to be empty before delete can succeed.
        for (File file : folder.listFiles()) assertTrue(file.delete());
        // A plain file in the folder's place makes the second export's write fail.
        assertTrue(folder.delete() && folder.createNewFile());

        Dialog second = answer(activity, R.id.action_export, "%TITLE");
        waitFor("export", () -> !second.isShowing());
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        // The message names the list whose export failed.
        assertTrue(ListsTest.text(message.getWindow().getDecorView(), R.id.subtitle).contains("Просмотренные"));
    }

    // ---- helpers ----

    /** A table row as list files hold it: number, title in bold, year, minutes, country. */
    private static String row(int n, String title, String country) {
        // The year and minutes cells are the same, 2000 and 100, in every row.
        return "<tr>\n<td>" + n + "</td><td><b>" + title + "</b></td><td>2000</td><td>100</td><td>" + country + "</td>\n</tr>";
    }

    /** An HTML list file in windows-1251; its header row names a film too, which must not be imported. */
    private File listFile(String... rows) throws Exception {
        StringBuilder html = new StringBuilder("<html><body><table>\n<tr><td><b>Тихая гавань</b> и другие</td><td>Год</td><td>Мин.</td><td>Страна</td><td>Оценка</td></tr>\n");
        for (String row : rows) html.append(row).append("\n");
        // newFile fails if list.html already exists, so listFile can be called only once per test.
        File file = temp.newFile("list.html");
        // The Cyrillic titles come out right only if the import reads the file as windows-1251.
        Files.write(file.toPath(), html.append("</table></body></html>").toString().getBytes(Charset.forName("windows-1251")));
        return file;
    }

    /** Picks the options menu item, types the text in the dialog it asks with and presses OK. */
    private static Dialog answer(MainActivity activity, int menuItem, String text) {
        AlertDialog ask = ask(activity, menuItem);
        editTextIn(ask).setText(text);
        return ok(ask);
    }

    private static AlertDialog ask(MainActivity activity, int menuItem) {
        pickMenuItem(activity, menuItem);
        // The dialog the menu item opens is taken as the latest one shown; any other latest dialog
        // would fail this cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses OK; the progress dialog of the task it starts. */
    private static Dialog ok(AlertDialog ask) {
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(); // the dialog hands the click on through a message
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog, since the asking dialog and earlier ones come
        // before it; the newest LoadingDialog belongs to the task just started.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof LoadingDialog) return shown.get(i);
        }
        throw new AssertionError("no progress shown");
    }

    /**
     * Picks an options menu item as the action bar does. Import and export read the item's title,
     * which the item of Robolectric's clickMenuItem lacks, so the activity's own menu is inflated.
     */
    private static void pickMenuItem(MainActivity activity, int id) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Fails here unless onMenuItemSelected reports the item as handled.
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id)));
        idle();
    }

    /** The percent the progress dialog shows. */
    private static String percentOf(Dialog progress) {
        TextView percent = (TextView) find(progress.getWindow().getDecorView(), TextView.class, "%");
        // Null when no text in the dialog ends in %, so callers comparing to "100%" fail rather
        // than throw.
        return percent == null ? null : percent.getText().toString();
    }

    private static EditText editTextIn(Dialog dialog) {
        // An empty ending matches any text, so this returns the first EditText in the tree.
        return (EditText) find(dialog.getWindow().getDecorView(), EditText.class, "");
    }

    /** The first view of that type in the tree, for text views one whose text ends so. */
    private static View find(View view, Class<?> type, String textEnd) {
        // Depth-first, each parent before its children. Views of the type that are not TextViews
        // match on type alone; for percentOf a TextView reading 100% matches the ending %.
        if (type.isInstance(view) && (!(view instanceof TextView) || ((TextView) view).getText().toString().endsWith(textEnd))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, textEnd);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> titles(int type) {
        List<String> titles = new java.util.ArrayList<>();
        // Reads the list held in memory, in its shown order, not the database.
        for (unnamed.FilmEntry film : AppState.getListByType(type)) titles.add(film.title);
        return titles;
    }

    /** The lines of the one file exported for that list, named "<list> [yyyyMMdd_HHmmss].txt" in the app's folder of Downloads. */
    private static List<String> exported(String listName) throws Exception {
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles(File::isDirectory);
        // Exactly one app folder may exist under Downloads.
        assertEquals(1, folders.length);
        File dir = folders[0];
        // Only files of this list are counted, so exports of other lists may sit beside it.
        File[] files = dir.listFiles((d, name) -> name.startsWith(listName + " ["));
        assertEquals(1, files.length);
        // quote stops characters of the list name from acting as regex syntax.
        assertTrue(files[0].getName(), files[0].getName().matches(java.util.regex.Pattern.quote(listName) + " \\[\\d{8}_\\d{6}\\]\\.txt"));
        return Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
    }
}
