/*
 * Robolectric tests of the pager screen that opens from a list or grid row. Each test starts on
 * the first book, opens the slider through Screens.openSlider, and checks its title, subtitle,
 * page content and the star, share and wiki menu actions. Star actions run against the real
 * StorageDao, so the tests read the DAO back to confirm what was stored.
 */
package com.danikula.redbook;

import static com.danikula.redbook.Screens.menu;
import static com.danikula.redbook.Screens.openSlider;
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
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.danikula.redbook.storage.StorageDao;
import com.danikula.redbook.ui.CreaturesListActivity;
import com.danikula.redbook.ui.CreaturesSliderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreaturesSliderTest {

    private final CreaturesListActivity list = Screens.startList().get();
    /**
     * The same DAO the app uses, so the tests can read back and change what the screens show.
     */
    private final StorageDao dao = Services.getStorageDao(list);

    @Test
    public void tapOpensThePagesAtThatPosition() {
        // Switches to the grid first, so the tap comes from the grid; the started intent must
        // carry position 2 as an int extra.
        menu(list).performIdentifierAction(43, 0);
        GridView grid = (GridView) list.findViewById(R.id.grid);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, waitForStarted(list).getIntExtra("com.danikula.redbook.ExtraPosition", -1));

        // In portrait the title is the short form of the book name, and the subtitle is the name
        // of the page shown.
        CreaturesSliderActivity slider = openSlider(list, 1);
        assertEquals("КК Беларуси. Животные", slider.getTitle().toString());
        assertEquals("Барсук", slider.getSupportActionBar().getSubtitle());
        // ViewPager holds only a few pages as children, and not always in position order, so the
        // page is found by its name.
        View page = page(slider, "Барсук");
        assertEquals("Meles meles", text(page, R.id.latinNameTextView));
        // Each paragraph of the description is expected to start with three non-breaking spaces,
        // with a newline between paragraphs.
        assertEquals("\u00a0\u00a0\u00a0Ночной зверь, живущий в глубоких норах.\n\u00a0\u00a0\u00a0На зиму впадает в спячку.",
                text(page, R.id.descriptionTextView));
        assertNotNull(((ImageView) page.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTitleKeepsTheWholeBookName() {
        // Landscape keeps the whole book name as the title.
        assertEquals("Красная книга Беларуси. Животные", openSlider(list, 0).getTitle().toString());
    }

    @Test
    public void searchResultsOpenWithTheSearchTitle() {
        ((EditText) menu(list).findItem(42).getActionView()).setText("ба");
        waitForNames(list, "Барсук", "Венерин башмачок настоящий");
        CreaturesSliderActivity slider = openSlider(list, 1);
        // The title shows the query after the search prefix, and the pager holds only the 2 search
        // hits.
        assertEquals("Поиск: ба", slider.getTitle().toString());
        assertEquals("Венерин башмачок настоящий", slider.getSupportActionBar().getSubtitle());
        assertEquals(2, pager(slider).getAdapter().getCount());
    }

    @Test
    public void pagingUpdatesSubtitleAndMenu() {
        CreaturesSliderActivity slider = openSlider(list, 0);
        assertNotNull(menu(slider).findItem(42));
        // Paging to page 3 must update the subtitle and the menu: item 42 disappears, and item 43
        // shows the add-to-favorites title.
        pager(slider).setCurrentItem(3);
        waitFor(() -> "Беркут".equals(slider.getSupportActionBar().getSubtitle()) && menu(slider).findItem(42) == null);
        assertEquals("В избранное", menu(slider).findItem(43).getTitle());
    }

    @Test
    public void starTogglesStorageAndReloadsThePages() {
        CreaturesSliderActivity slider = openSlider(list, 1);
        menu(slider).performIdentifierAction(43, 0);
        // Checked right after the action with no wait, so the star is written before
        // performIdentifierAction returns.
        assertTrue(dao.getCreatureType(1003).isStarred());
        assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // The title of item 43 changes only once the pages reload with the new star state.
        waitFor(() -> menu(slider).findItem(43).getTitle().equals("Убрать из избранного"));

        menu(slider).performIdentifierAction(43, 0);
        assertFalse(dao.getCreatureType(1003).isStarred());
        // Outside favorites, unstarring keeps the slider open.
        assertFalse(slider.isFinishing());
    }

    @Test
    public void starOnTheFirstPageAfterASwipeBackStaysOnIt() {
        // Opens at 2 and swipes back to 0; after the reload the pager must stay on page 0 instead
        // of jumping back to the position it was opened at.
        CreaturesSliderActivity slider = openSlider(list, 2);
        pager(slider).setCurrentItem(0);
        menu(slider).performIdentifierAction(43, 0);
        waitFor(() -> menu(slider).findItem(43).getTitle().equals("Убрать из избранного"));
        assertEquals(0, pager(slider).getCurrentItem());
        assertEquals("Зубр, или Европейский бизон", slider.getSupportActionBar().getSubtitle());
    }

    @Test
    public void unstarWhileViewingFavoritesClosesThePages() {
        // The type is starred first so that the favorites book holds exactly this one entry.
        dao.starCreature(1001);
        Screens.selectBook(list, 4);
        waitForNames(list, "Зубр, или Европейский бизон");
        CreaturesSliderActivity slider = openSlider(list, 0);
        menu(slider).performIdentifierAction(43, 0);
        assertFalse(dao.getCreatureType(1001).isStarred());
        assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
        // Unstarring inside favorites removes the type from the list being paged, so the slider
        // closes.
        assertTrue(slider.isFinishing());
    }

    @Test
    public void shareSendsTheBookShareUrlWithTheTypeNumber() {
        CreaturesSliderActivity slider = openSlider(list, 1);
        menu(slider).performIdentifierAction(44, 0);
        Intent chooser = shadowOf(slider).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Поделиться через", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Барсук в Красной книге", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://redbook.example.org/by/animals/3", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void wikiOpensTheTypeLinkAndHomeClosesThePages() {
        CreaturesSliderActivity slider = openSlider(list, 1);
        menu(slider).performIdentifierAction(42, 0);
        Intent browser = shadowOf(slider).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The wiki link is built from the type's name.
        assertEquals(Uri.parse("https://ru.wikipedia.org/wiki/Барсук"), browser.getData());

        // The home button closes the slider.
        shadowOf(slider).clickMenuItem(android.R.id.home);
        assertTrue(slider.isFinishing());
    }

    private static ViewPager pager(CreaturesSliderActivity slider) {
        return (ViewPager) slider.findViewById(R.id.viewPager);
    }

    /**
     * Returns null when no child shows that name.
     */
    private static View page(CreaturesSliderActivity slider, String name) {
        ViewGroup pager = pager(slider);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.nameTextView).equals(name)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }
}
