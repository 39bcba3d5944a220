/*
 * Drives the app's screens for the tests as a user does. waitFor alternates idling the main looper
 * with short sleeps, so posted messages and background loads finish before a condition is checked.
 * Robolectric does not launch started activities, so startList and openSlider build each next
 * activity from the intent that the previous one started. rows and names rebuild list rows through
 * the adapter to read what is displayed, and menu and find locate views by type in the window's
 * view tree.
 */
package com.danikula.redbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.danikula.redbook.ui.CreaturesListActivity;
import com.danikula.redbook.ui.CreaturesSliderActivity;
import com.danikula.redbook.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens as a user does, letting the main looper and background work run.
 */
public class Screens {

    /**
     * The expected names of books 0 and 1, in display order.
     */
    public static final String[] FIRST_BOOK = {"Зубр, или Европейский бизон", "Барсук", "Чёрный аист", "Беркут"};
    public static final String[] SECOND_BOOK = {"Венерин башмачок настоящий", "Прострел луговой, или Сон-трава", "Гроздовник полулунный"};

    public static void waitFor(BooleanSupplier condition) {
        // At most 1000 rounds of idling plus a 10 ms sleep, so a condition gets a little over 10 s
        // before the AssertionError.
        for (int i = 0; i < 1000; i++) {
            // Runs the tasks queued on the main thread first, so the condition sees any results
            // already delivered there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Wrapped in an unchecked exception because waitFor declares no checked
                // exceptions.
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("Timed out waiting");
    }

    public static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started intent is handed
        // out once; the array carries it out of the lambda.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** New install: the splash, then the list screen it opens, showing the first book. */
    public static ActivityController<CreaturesListActivity> startList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup takes the list through its lifecycle until it is visible, and the method then
        // waits until the first book has loaded.
        ActivityController<CreaturesListActivity> list = Robolectric.buildActivity(CreaturesListActivity.class, waitForStarted(splash)).setup();
        waitForNames(list.get(), FIRST_BOOK);
        return list;
    }

    public static CreaturesSliderActivity openSlider(Activity list, int position) {
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        // Clicks with id equal to position, the same as a user tapping that row.
        listView.performItemClick(listView.getChildAt(position), position, position);
        CreaturesSliderActivity slider = Robolectric.buildActivity(CreaturesSliderActivity.class, waitForStarted(list)).setup().get();
        // A non-null subtitle shows that the slider has bound its data.
        waitFor(() -> slider.getSupportActionBar().getSubtitle() != null);
        return slider;
    }

    public static void selectBook(SherlockFragmentActivity activity, int index) {
        activity.getSupportActionBar().setSelectedNavigationItem(index);
    }

    /** The rows of the creatures list, each as its adapter binds it. */
    public static List<View> rows(Activity activity) {
        ListView listView = (ListView) activity.findViewById(android.R.id.list);
        List<View> rows = new ArrayList<View>();
        // A list with no adapter yet counts as empty, and each row is built fresh with no convert
        // view.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            rows.add(listView.getAdapter().getView(i, null, listView));
        }
        return rows;
    }

    public static List<String> names(Activity activity) {
        List<String> names = new ArrayList<String>();
        for (View row : rows(activity)) {
            names.add(text(row, R.id.nameTextView));
        }
        return names;
    }

    public static void waitForNames(Activity activity, String... names) {
        // Requires the same names in the same order; with no arguments it waits for an empty list.
        waitFor(() -> names(activity).equals(Arrays.asList(names)));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The options menu as the action bar holds it. */
    public static Menu menu(Activity activity) {
        // The action bar's menu view is the first ActionMenuView found in the decor view.
        return find(activity.getWindow().getDecorView(), ActionMenuView.class).getMenu();
    }

    public static <T> T find(View view, Class<T> type) {
        // A pre-order, depth-first search that returns the first view of the type, or null when
        // none matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
