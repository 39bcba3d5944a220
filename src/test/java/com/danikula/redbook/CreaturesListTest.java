/*
 * Robolectric tests of the creatures list screen. Each test instance starts the app from the
 * splash through Screens.startList, so every test begins on the first book with its names shown.
 * The tests drive the action bar navigation, the options menu and the storage DAO directly, then
 * poll with waitFor until the list, grid, banner or empty view reaches the expected state. Star
 * changes go straight through the DAO with no reload call, so the tests check that the screen
 * catches up on its own.
 */
package com.danikula.redbook;

import static com.danikula.redbook.Screens.FIRST_BOOK;
import static com.danikula.redbook.Screens.SECOND_BOOK;
import static com.danikula.redbook.Screens.menu;
import static com.danikula.redbook.Screens.names;
import static com.danikula.redbook.Screens.selectBook;
import static com.danikula.redbook.Screens.text;
import static com.danikula.redbook.Screens.waitFor;
import static com.danikula.redbook.Screens.waitForNames;
import static com.danikula.redbook.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.danikula.redbook.ui.AboutAtivity;
import com.danikula.redbook.ui.CreaturesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner gives each test a simulated Android environment, so activities can be
 * built and driven on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CreaturesListTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own freshly started
     * list.
     */
    private final ActivityController<CreaturesListActivity> controller = Screens.startList();
    /**
     * The controller is kept as well so that a test can recreate the activity.
     */
    private final CreaturesListActivity list = controller.get();

    @Test
    public void booksDropdownMarksPlusBooksAndTheChoiceSurvivesRecreation() {
        // The book dropdown is the first Spinner found in a depth-first search of the decor view.
        Spinner spinner = Screens.find(list.getWindow().getDecorView(), Spinner.class);
        String[] names = {"Красная книга Беларуси. Животные", "Красная книга Беларуси. Растения",
                "Красная книга Украины. Животные", "Красная книга Украины. Растения", "Избранное"};
        for (int i = 0; i < names.length; i++) {
            TextView item = (TextView) spinner.getAdapter().getDropDownView(i, null, spinner);
            assertEquals(names[i], item.getText().toString());
            // Index 2 of the compound drawables is the right-hand one; only rows 2 and 3 are
            // expected to carry it.
            assertEquals(i == 2 || i == 3, item.getCompoundDrawables()[2] != null);
        }
        selectBook(list, 1);
        waitForNames(list, SECOND_BOOK);
        // recreate destroys and rebuilds the activity as on a configuration change, so the
        // selected book index 1 must survive it.
        CreaturesListActivity recreated = controller.recreate().get();
        assertEquals(1, recreated.getSupportActionBar().getSelectedNavigationIndex());
        waitForNames(recreated, SECOND_BOOK);
    }

    @Test
    public void bookListsTypesByClassWithHeadersWhereTheClassChangesAndStarMarkers() {
        // Null means the header is hidden. Headers show only on rows 0 and 2, where the class
        // differs from the row above.
        String[] headers = {"Млекопитающие", null, "Птицы", null};
        for (int i = 0; i < headers.length; i++) {
            // Each call rebuilds the rows through the adapter, so the row read here reflects the
            // data as it is now.
            View row = Screens.rows(list).get(i);
            TextView header = (TextView) row.findViewById(R.id.sectionHeaderTextView);
            assertEquals(headers[i], header.getVisibility() == View.VISIBLE ? header.getText().toString() : null);
            assertEquals(View.GONE, row.findViewById(R.id.starredMarkerImageView).getVisibility());
            assertNotNull(((android.widget.ImageView) row.findViewById(R.id.imageView)).getDrawable());
        }
        assertEquals("Bison bonasus", text(Screens.rows(list).get(0), R.id.latinNameTextView));

        // Starring 1003 should mark row 1; no reload is requested, so the wait below passes only
        // if the list reacts to the change in storage.
        Services.getStorageDao(list).starCreature(1003);
        waitFor(() -> Screens.rows(list).get(1).findViewById(R.id.starredMarkerImageView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void menuSwitchesBetweenGridAndList() {
        View grid = list.findViewById(R.id.grid);
        View listView = list.findViewById(android.R.id.list);
        // The assertions show that item 43 brings up the grid and item 44 brings back the list.
        menu(list).performIdentifierAction(43, 0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, listView.getVisibility());
        menu(list).performIdentifierAction(44, 0);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, listView.getVisibility());

        // Switching books afterwards must keep the grid mode that was chosen.
        menu(list).performIdentifierAction(43, 0);
        selectBook(list, 1);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, listView.getVisibility());
    }

    @Test
    public void plusVersionBookShowsTheBannerWhoseButtonOpensTheStore() {
        // Showing the favorites empty view first checks that switching to book 2 hides it, instead
        // of leaving it under the banner.
        selectBook(list, 4);
        waitFor(() -> list.findViewById(R.id.favoritesEmptyView).getVisibility() == View.VISIBLE);
        selectBook(list, 2);
        waitFor(() -> list.findViewById(R.id.plusVersionView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.favoritesEmptyView).getVisibility());
        assertEquals(View.GONE, list.findViewById(android.R.id.list).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.grid).getVisibility());

        View installButton = list.findViewById(R.id.installPlusVersionButton);
        installButton.performClick();
        // The install button targets the store page of the plus package.
        assertEquals(Uri.parse("market://details?id=com.danikula.redbook.plus"), waitForStarted(list).getData());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // nothing resolves, so the second click must be caught and reported with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installButton.performClick();
        assertEquals("Google Play не установлен", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoritesListStarredTypesOrShowTheEmptyView() {
        View emptyView = list.findViewById(R.id.favoritesEmptyView);
        selectBook(list, 4);
        waitFor(() -> emptyView.getVisibility() == View.VISIBLE);
        // Called with no names, this waits for an empty list.
        waitForNames(list);

        // Starring 2001 puts that one type into favorites, and it must appear without a manual
        // reload.
        Services.getStorageDao(list).starCreature(2001);
        waitForNames(list, "Венерин башмачок настоящий");
        assertEquals(View.GONE, emptyView.getVisibility());

        // Unstarring the only favorite brings the empty view back.
        Services.getStorageDao(list).unstarCreature(2001);
        waitFor(() -> emptyView.getVisibility() == View.VISIBLE);
        selectBook(list, 0);
        // Leaving favorites for a normal book must hide the empty view again.
        waitFor(() -> emptyView.getVisibility() == View.GONE);
    }

    @Test
    public void searchFiltersEveryBookByNameOrLatinNameUntilCollapsed() {
        // Item 42 expands into an action view that is itself an EditText.
        MenuItem search = menu(list).findItem(42);
        search.expandActionView();
        EditText searchText = (EditText) search.getActionView();
        // The two hits come from different books, so the search covers every book, not just the
        // selected one.
        searchText.setText("ба");
        waitForNames(list, "Барсук", "Венерин башмачок настоящий");
        // The shown name does not contain this text, so the hit has to come from matching the
        // latin name.
        searchText.setText("lunaria");
        waitForNames(list, "Гроздовник полулунный");
        // Input with a quote must yield an empty list rather than an error.
        searchText.setText("o'");
        waitForNames(list);

        search.collapseActionView();
        // Collapsing clears the query, and the selected book's own list comes back.
        assertEquals("", searchText.getText().toString());
        waitForNames(list, FIRST_BOOK);

        selectBook(list, 1);
        waitForNames(list, SECOND_BOOK);
        // A one-element array lets the anonymous observer update a value that the test reads
        // later.
        boolean[] firstBookShown = {false};
        ((ListView) list.findViewById(android.R.id.list)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Records whether a first-book name ever appeared in the list during any data
                // change.
                firstBookShown[0] |= names(list).contains("Барсук");
            }
        });
        // Starring while book 2 is shown triggers a reload, which must not briefly show first-book
        // results left over from the earlier search.
        Services.getStorageDao(list).starCreature(2001);
        waitFor(() -> Screens.rows(list).get(0).findViewById(R.id.starredMarkerImageView).getVisibility() == View.VISIBLE);
        // Idles the looper for about 500 ms so that any late reload can still be delivered before
        // the assertion.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertFalse(firstBookShown[0]);
    }

    /**
     * The land qualifier runs this test in landscape, where the menu is expected to show 4 items
     * directly with no overflow submenu. The selected book shows its full name in the subname view
     * and hides the short name.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheMenuItemsThemselvesAndTheBookFullName() {
        Menu menu = menu(list);
        assertEquals(4, menu.size());
        assertFalse(menu.getItem(0).hasSubMenu());
        View selectedBook = Screens.find(list.getWindow().getDecorView(), Spinner.class).getSelectedView();
        assertEquals("Красная книга Беларуси. Животные", text(selectedBook, R.id.subnameTextView));
        assertEquals(View.GONE, selectedBook.findViewById(R.id.nameTextView).getVisibility());
    }

    @Test
    public void aboutShowsVersionAndLinksAndOpensTheAppStorePage() {
        // In portrait the action bar menu holds only item 42, yet item 45 can still be performed
        // by its id.
        assertTrue(menu(list).findItem(42) != null && menu(list).size() == 1);
        menu(list).performIdentifierAction(45, 0);
        Intent intent = waitForStarted(list);
        // Robolectric does not launch started activities, so About is built from the intent the
        // list started.
        AboutAtivity about = Robolectric.buildActivity(AboutAtivity.class, intent).setup().get();
        assertEquals("Версия 2.0", text(about.getWindow().getDecorView(), R.id.versionTextView));
        TextView aboutText = (TextView) about.findViewById(R.id.aboutTextView);
        assertTrue(aboutText.getMovementMethod() instanceof LinkMovementMethod);
        // The about text must contain exactly one clickable link.
        assertEquals(1, aboutText.getUrls().length);

        about.findViewById(R.id.goToGooglePlayButton).performClick();
        // The button opens the store page of the app's own package, as
        // Intents.openAndroidMarket(Context) builds it.
        assertEquals(Uri.parse("market://details?id=com.danikula.redbook"), shadowOf(about).getNextStartedActivity().getData());
    }
}
