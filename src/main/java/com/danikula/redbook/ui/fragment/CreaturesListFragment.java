/*
 * Lists the creature types of the book chosen in the action bar drop-down, either as a text list
 * or as a thumbnail grid, and filters them by a search box. onViewCreated injects fields, restores
 * the saved book index, builds the adapters and action bar navigation, then selects a book.
 * Selecting a book leads to onBookSelected, which starts a loader keyed by the book id. Each
 * search edit restarts loader 0, and onCreateLoader picks a search or per-book query from the
 * search text. Both adapters share each loaded cursor, and the last book entry is treated as
 * favorites.
 */
package com.danikula.redbook.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.danikula.aibolit.Aibolit;
import com.danikula.aibolit.annotation.OnClick;
import com.danikula.aibolit.annotation.OnItemClick;
import com.danikula.aibolit.annotation.Resource;
import com.danikula.aibolit.annotation.SystemService;
import com.danikula.aibolit.annotation.ViewById;
import com.danikula.android.garden.content.util.ContentUtils;
import com.danikula.android.garden.ui.list.MutableListAdapter;
import com.danikula.android.garden.ui.list.ViewHolder;
import com.danikula.android.garden.ui.list.ViewHolderResourceCursorAdapter;
import com.danikula.android.garden.utils.Intents;
import com.danikula.android.garden.utils.UiUtils;
import com.danikula.redbook.R;
import com.danikula.redbook.RedBookApplication;
import com.danikula.redbook.Services;
import com.danikula.redbook.model.Book;
import com.danikula.redbook.model.CreatureClass;
import com.danikula.redbook.storage.StorageDao;
import com.danikula.redbook.ui.AboutAtivity;
import com.danikula.redbook.ui.CreaturesSliderActivity;
import com.danikula.redbook.ui.support.BindHelper;
import com.danikula.redbook.ui.support.EmptyTextWatcher;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * Фрагмент, который содержит в себе список всех видов существ, представителей справочника.
 * Поддерживает отображение фильтра на основе строки поиска.
 */
public class CreaturesListFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor>, ActionBar.OnNavigationListener, MenuItem.OnActionExpandListener {
	private static final String LOG_TAG = CreaturesListFragment.class.getName();
	
	/**
	 * Package opened in the market app by the install button on the plus-version promo view.
	 */
	private static final String PLUS_VERSION_PACKAGE_NAME = "com.danikula.redbook.plus";
	
	private static final String STATE_CURRENT_BOOK_INDEX = RedBookApplication.PACKAGE + ".StateCurrentBookIndex";
	
	/**
	 * Book loaders use the book id as their loader id, so onLoadFinished accepts either this id or
	 * the current book's id.
	 */
	private static final int SEARCH_LOADER_ID = 0;
	
	/**
	 * Menu item ids; onOptionsItemSelected switches on them.
	 */
	private static final int ACTIONBAR_ITEM_SEARCH = 42;
	
	private static final int ACTIONBAR_ITEM_VIEW_AS_GRID = 43;
	
	private static final int ACTIONBAR_ITEM_VIEW_AS_LIST = 44;
	
	private static final int ACTIONBAR_ITEM_ABOUT = 45;
    
	@SystemService(Services.STORAGE_DAO)
	private StorageDao dao;
	
	@ViewById(R.id.grid)
	private GridView gridView;
	
	@ViewById(android.R.id.list)
	private ListView listView;
	
	@ViewById(R.id.favoritesEmptyView)
	private View favoritesEmptyView;
	
	@ViewById(R.id.plusVersionView)
	private View plusVersionView;
	
	/**
	 * Inflated from a layout resource and used as the collapsible action view of the search menu
	 * item.
	 */
	@Resource(R.layout.collapsible_edittext)
	private EditText searchEditText;
	
	private CreaturesAdapter creatureTypeAdapter;
	
	private ThumbnailsAdapter thumbnailsAdapter;
	
	private BooksAdapter booksAdapter;
	
	/**
	 * -1 means no index was restored. onViewCreated turns it into 0, and afterwards it indexes
	 * booksAdapter and is saved across recreation.
	 */
	private int currentBookIndex = -1;
	
	/**
	 * Not saved in state, so a recreated fragment starts in list mode.
	 */
	private boolean isGridShown;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.creatures_fragment, null);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Aibolit.doInjections(this, view);
		
		restoreState(savedInstanceState);
		setupUi();
		
		// Falls back to the first book when nothing was restored.
		currentBookIndex = (currentBookIndex == -1) ? 0 : currentBookIndex; 
		// Selecting the drop-down item is what drives onBookSelected, through the navigation
		// listener registered in addBooksToActionBar.
		getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(currentBookIndex);
	}
	
	private void setupUi() {
		// Builds booksAdapter, which getCurrentBook and the favorites check depend on.
		addBooksToActionBar();
		getSherlockActivity().getSupportActionBar().setTitle("");
		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
		
		creatureTypeAdapter = new CreaturesAdapter(getActivity());
		listView.setAdapter(creatureTypeAdapter);
		
		int thumbnailSize = getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
		int minCommonSpacing = getResources().getDimensionPixelSize(R.dimen.min_common_spacing);
		int screenWidth = getScreenWidth();
		// Fits as many thumbnails as the width allows, leaving a minimum margin. For example,
		// width 480, spacing 10 and size 100 give (480-10)/100 = 4 columns and a spacing of
		// (480-400)/4 = 20, with a left padding of 10.
		int thumbnailColumns = (screenWidth - minCommonSpacing) / thumbnailSize;
		gridView.setNumColumns(thumbnailColumns);
		int spacing = (screenWidth - thumbnailSize * thumbnailColumns) / thumbnailColumns;
		gridView.setVerticalSpacing(spacing);
		gridView.setPadding(spacing/2, 0, 0, 0);
		thumbnailsAdapter = new ThumbnailsAdapter(getActivity(), thumbnailSize);
		gridView.setAdapter(thumbnailsAdapter);
		
		OnSearchTextWatcher searchTextWatcher = new OnSearchTextWatcher();
		searchEditText.addTextChangedListener(searchTextWatcher);
		// Lets the expanded search box take the full width available in the action bar.
		searchEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	private int getScreenWidth() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}
	
	private void addBooksToActionBar() {
		List<Book> allBooks = dao.getAllBooks();
		booksAdapter = new BooksAdapter(getActivity());
		// Adapter positions match the order returned by getAllBooks, so the last book is the one
		// treated as favorites.
		booksAdapter.setObjects(allBooks);
		
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(booksAdapter, this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that restoreState can reselect the same book after recreation.
		outState.putInt(STATE_CURRENT_BOOK_INDEX, currentBookIndex);
	}
	
	private void restoreState(Bundle state) {
		// Leaves currentBookIndex at -1 when there is no saved state or no saved key.
		if (state != null) {
			if (state.containsKey(STATE_CURRENT_BOOK_INDEX)) {
				currentBookIndex = state.getInt(STATE_CURRENT_BOOK_INDEX);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Menu actionbarMenu = menu;
		// On phones in portrait, the items go into a single overflow submenu. On tablets or in
		// landscape, they are added directly to the action bar.
		final boolean spaceForOptionMenu = UiUtils.isTablet(getActivity()) || UiUtils.isLandscapeOrientation(getActivity());
		if (!spaceForOptionMenu) {
			SubMenu actionbarSubMenu = menu.addSubMenu(R.string.creatures_list_book_action);
			MenuItem actionbarSubMenuItem = actionbarSubMenu.getItem();
			actionbarSubMenuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark);
			actionbarSubMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			
			actionbarMenu = actionbarSubMenu;
		}
		actionbarMenu.add(Menu.NONE, ACTIONBAR_ITEM_VIEW_AS_GRID, Menu.NONE, getString(R.string.creatures_list_view_as_grid_action_button))
			.setIcon(R.drawable.action_view_as_grid)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		actionbarMenu.add(Menu.NONE, ACTIONBAR_ITEM_VIEW_AS_LIST, Menu.NONE + 1, getString(R.string.creatures_list_view_as_list_action_button))
			.setIcon(R.drawable.action_view_as_list)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Collapsing this item clears the search text through onMenuItemActionCollapse, which
		// restarts the loader without a filter.
		actionbarMenu.add(Menu.NONE, ACTIONBAR_ITEM_SEARCH, Menu.NONE + 2, getString(R.string.creatures_list_search_action_button))
			.setIcon(R.drawable.action_search)
			.setOnActionExpandListener(this)
			.setActionView(searchEditText)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		actionbarMenu.add(Menu.NONE, ACTIONBAR_ITEM_ABOUT, Menu.NONE + 3, getString(R.string.creatures_list_about))
			.setIcon(R.drawable.action_about)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Search and the default case fall through, because the search item's expansion is handled
		// by its action view.
		switch (item.getItemId()) {
		case ACTIONBAR_ITEM_VIEW_AS_GRID:
			isGridShown = true;
			UiUtils.setVisibility(true, gridView);
			UiUtils.setVisibility(false, listView);
			break;
		case ACTIONBAR_ITEM_VIEW_AS_LIST:
			isGridShown = false;
			UiUtils.setVisibility(true, listView);
			UiUtils.setVisibility(false, gridView);
			break;
		case ACTIONBAR_ITEM_ABOUT:
			AboutAtivity.start(getActivity());
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Books from the plus version show the promo view, hide both collections and load nothing.
	 * Otherwise, the grid or the list is shown according to isGridShown, and favoritesEmptyView
	 * stays hidden until onCreaturesLoaded decides.
	 */
	private void onBookSelected(int position) {
		currentBookIndex = position;
		
		int currentBookId = getCurrentBook().getId();
		boolean isBookFromPlusVersion = dao.isBookFromPlusVersion(currentBookId);
		
		UiUtils.setVisibility(isBookFromPlusVersion, plusVersionView);
		UiUtils.setVisibility(false, favoritesEmptyView);
		UiUtils.setVisibility(!isBookFromPlusVersion && isGridShown, gridView);
		UiUtils.setVisibility(!isBookFromPlusVersion && !isGridShown, listView);
		if (!isBookFromPlusVersion) {
			loadCurrentBook();
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		onBookSelected(itemPosition);
		return true;
	}
	
	private Book getCurrentBook() {
		// Requires currentBookIndex to be a valid position in booksAdapter.
		return booksAdapter.getObject(currentBookIndex);
	}
	
	private void loadCurrentBook() {
		showProgress(true);
		
		Book selectedBook = getCurrentBook();
		// A search loader left from the previous book would deliver that book's rows again.
		getLoaderManager().destroyLoader(SEARCH_LOADER_ID);
		// initLoader reuses an existing loader for this book id, and its last result, if one is
		// already registered.
		getLoaderManager().initLoader(selectedBook.getId(), null, this);
	}
	
	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}
	
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		searchEditText.setText("");
		return true;
	}
	
	@OnClick(R.id.installPlusVersionButton)
	private void onInstallPlusVersionButton(View view) {
		try {
			// Throws ActivityNotFoundException when no app can handle the market link; this is
			// caught below and shown as a toast.
			Intents.openAndroidMarket(getActivity(), PLUS_VERSION_PACKAGE_NAME);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), R.string.creatures_list_play_not_installed, Toast.LENGTH_LONG).show();
			Log.e(LOG_TAG, "Error opening Play application", e);
		}
	}
	
	private void showProgress(boolean isProgressShown) {
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(isProgressShown);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The search loader is built from the text alone, without the current book's id. With
		// empty text, the query is all creature types of the current book.
		CharSequence searchKey = searchEditText.getText();
		boolean isSearchActive = !TextUtils.isEmpty(searchKey);
		return isSearchActive ? 
				dao.createSearchCreatureTypesLoader(getActivity(), searchKey, false) :  
				dao.createGetAllCreatureTypesLoader(getActivity(), getCurrentBook().getId(), false);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Progress is hidden for every finished loader, even one whose result is ignored.
		showProgress(false);
		int loaderId = loader.getId();
		// Ignores results from loaders of previously selected books, so they cannot overwrite the
		// current list.
		if (loaderId == SEARCH_LOADER_ID || loaderId == getCurrentBook().getId()) {
			onCreaturesLoaded(cursor);
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.w(LOG_TAG, "Loader is reseted: " + loader);
		// Both adapters share one cursor, so both must release it.
		creatureTypeAdapter.swapCursor(null);
		thumbnailsAdapter.swapCursor(null);
		showProgress(false);
	}
	
	private void onCreaturesLoaded(Cursor cursor) {
		creatureTypeAdapter.swapCursor(cursor);
		thumbnailsAdapter.swapCursor(cursor);
		
		// Favorites is the last drop-down entry. isAfterLast is true on an empty cursor and false
		// on a non-empty cursor that has not been moved, so the empty view appears only for an
		// empty favorites result.
		boolean isFavoritesSelected = currentBookIndex == booksAdapter.getCount()-1;
		boolean isFavoritesEmpty = cursor == null || cursor.isAfterLast();
		UiUtils.setVisibility(isFavoritesSelected && isFavoritesEmpty, favoritesEmptyView);
	}
	
	@OnItemClick(android.R.id.list)
	private void onListItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		onItemClick(position);
	}
	
	@OnItemClick(R.id.grid)
	private void onGridItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		onItemClick(position);
	}
	
	private void onItemClick(int position) {
		Book book = getCurrentBook();
		// Passes the search text so that the position can be resolved against the same filtered
		// rows.
		CreaturesSliderActivity.start(getActivity(), book, position, searchEditText.getText());
	}
	
	/**
	 * Адаптер для вывода книжное корешков в выпадающем списка ActionBar. 
	 */
	private final static class BooksAdapter extends MutableListAdapter<Book> {
		
		/**
		 * Orientation is captured once at construction.
		 */
		private boolean isLandscape;
		
		private StorageDao dao;
		
		public BooksAdapter(Context context) {
			super(context, R.layout.book_list_dropdown_item, new int[] {R.id.nameTextView, R.id.subnameTextView});
			isLandscape = UiUtils.isLandscapeOrientation(context);
			dao = Services.getStorageDao(context);
		}

		@Override
		protected void bind(ViewHolder viewHolder, Book book, int position) {
			boolean isFavorite = isFavorite(position);
			viewHolder.setText(R.id.subnameTextView, isLandscape && !isFavorite ? book.getFullName() : book.getSubname());
			TextView nameTextView = viewHolder.findTextView(R.id.nameTextView);
			nameTextView.setText(book.getName());
			UiUtils.setVisibility(!isFavorite && !isLandscape, nameTextView);
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Open drop-down rows use a different layout. Favorites show the short name, other
			// books the full name, and plus-version books get a plus icon on the right.
			View view = UiUtils.inflateUsingConvertView(getContext(), convertView, R.layout.book_list_item);
			TextView nameTextView = (TextView) view.findViewById(R.id.nameTextView);
			
			Book book = getObject(position); 
			String text = isFavorite(position) ? book.getName() : book.getFullName();
			nameTextView.setText(text);
			
			boolean isBookFromPlusVersion = dao.isBookFromPlusVersion(book.getId());
			nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isBookFromPlusVersion ? R.drawable.plus : 0, 0);
			
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			// Uses the book id, so the navigation callback's itemId is the book id.
			return getObject(position).getId();
		}
		
		private boolean isFavorite(int position) {
			return position == getCount()-1;
		}
	}
	
	/**
	 * Адаптер, отбражающий изображения видов существ в виде сетки.
	 */
	private final static class ThumbnailsAdapter extends ResourceCursorAdapter {

		private int thumbnailSize;
		
		public ThumbnailsAdapter(Context context, int thumbnailSize) {
			// Passes no layout resource because newView builds the view itself, and starts with no
			// cursor.
			super(context, -1, null, 0);
			this.thumbnailSize = thumbnailSize;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setBackgroundColor(Color.WHITE);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			// Square cells of thumbnailSize pixels, matching the column count computed in setupUi.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(thumbnailSize, thumbnailSize);
			imageView.setLayoutParams(lp);
			return imageView;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The thumbnail resource is resolved from the creature's _id column.
			int id = ContentUtils.getInt(cursor, "_id");
			int imageId = BindHelper.getCreatureThumbnailImageId(context, id);
			ImageView thumbnail = (ImageView) view;
			thumbnail.setImageResource(imageId);
		}
	}
	
	/**
	 * Адаптер для отображения списка видов существ. Умеет отображать разделители, заголовки для существ
	 * из одного класса.
	 */
	private static final class CreaturesAdapter extends ViewHolderResourceCursorAdapter {
		
		/**
		 * Values stored per row in cellStates; 0 is the default of a new int array, so every row
		 * starts unknown.
		 */
		private static final int STATE_UNKNOWN = 0;
		private static final int STATE_SECTIONED_CELL = 1;
		private static final int STATE_REGULAR_CELL = 2;
		
		/**
		 * Keeps looked-up classes per id for the adapter's lifetime, so each class is fetched from
		 * storage at most once.
		 */
		private Map<Integer, CreatureClass> classesCache = Maps.newHashMap();
		
		/**
		 * Состояние для каждой ячейки.
		 * Если STATE_SECTIONED_CELL, то отображать заголовок класса.
		 * Если STATE_REGULAR_CELL, то отображать обычный текст.
		 * STATE_UNKNOWN - состояние не устанолено.
		 */
		private int[] cellStates;
		
		private StorageDao storageDao;
		
		public CreaturesAdapter(Context context) {
			super(context, R.layout.creatures_list_item, null, false, 
					R.id.sectionHeaderTextView, R.id.imageView, R.id.nameTextView, R.id.latinNameTextView, R.id.starredMarkerImageView);
			
			storageDao = Services.getStorageDao(context);
		}
		
		@Override
		public void changeCursor(Cursor cursor) {
			super.changeCursor(cursor);
			// Cached row states belong to the old rows, so a new array sized to the new row count
			// replaces them.
			cellStates = cursor == null ? null : new int[cursor.getCount()];
		}
		

		@Override
		public Cursor swapCursor(Cursor cursor) {
			// Reset before super.swapCursor, so that any rebinding triggered by the swap sees an
			// array that fits the new cursor.
			cellStates = cursor == null ? null : new int[cursor.getCount()];
			return super.swapCursor(cursor);
		}

		@Override
		public void bindView(ViewHolder viewHolder, Context context, Cursor cursor) {
			int classId = ContentUtils.getInt(cursor, "class_id");
			// A section header is shown on the first row of each run of equal class_id values.
			boolean isSeparatorVisible = isSeparatorVisible(cursor, classId);
			TextView separator = (TextView) viewHolder.findView(R.id.sectionHeaderTextView); 
			UiUtils.setVisibility(isSeparatorVisible, separator);
			if (isSeparatorVisible) {
				CreatureClass creatureClass = getCreatureClass(classId);
				separator.setText(creatureClass.getName());
			}
			
			boolean isStarred = ContentUtils.getBoolean(cursor, "is_starred");
			UiUtils.setVisibility(isStarred, viewHolder.findImageView(R.id.starredMarkerImageView));
			
			String name = ContentUtils.getString(cursor, "name");
			name = BindHelper.capitalizeCreatureClassName(name);
			viewHolder.setText(R.id.nameTextView, name);
			
			String latinName = ContentUtils.getString(cursor, "latin_name");
			latinName = BindHelper.capitalizeCreatureClassName(latinName);
			viewHolder.setText(R.id.latinNameTextView, latinName);
			
			int id = ContentUtils.getInt(cursor, "_id");
			int imageId = BindHelper.getCreatureThumbnailImageId(context, id);
			viewHolder.findImageView(R.id.imageView).setImageResource(imageId);
		}
		
		private boolean isSeparatorVisible(Cursor cursor, int classId) {
			int position = cursor.getPosition();
			boolean isSeparatorVisible;
			// For class ids [3, 3, 5], rows 0 and 2 become sectioned and row 1 regular. Each state
			// is cached, so the lookup of the neighbouring row happens once per row.
			switch (cellStates[position]) {
			case STATE_SECTIONED_CELL:
				isSeparatorVisible = true;
				break;
			case STATE_REGULAR_CELL:
				isSeparatorVisible = false;
				break;
			default:
				if (position == 0) {
					isSeparatorVisible = true;
				} else {
					cursor.moveToPosition(position-1);
					int previousCreatareClassId = ContentUtils.getInt(cursor, "class_id");
					isSeparatorVisible = classId != previousCreatareClassId;
					// Restores the row, because bindView reads is_starred, name and the other
					// columns from the cursor after this returns.
					cursor.moveToPosition(position);
				}
				
				cellStates[position] = isSeparatorVisible ? STATE_SECTIONED_CELL : STATE_REGULAR_CELL;
			}
			
			return isSeparatorVisible;
		}
		
		private CreatureClass getCreatureClass(int classId) {
			CreatureClass creatureClass;
			// containsKey rather than a null check, so a null returned by storage is cached as
			// well.
			if (classesCache.containsKey(classId)) {
				creatureClass = classesCache.get(classId);
			} else {
				creatureClass = storageDao.getCreatureClass(classId);
				classesCache.put(classId, creatureClass);
			}
			return creatureClass;
		}
	}
	
    private final class OnSearchTextWatcher extends EmptyTextWatcher {
		
		@Override
		public void onTextChanged(CharSequence searchValue, int start, int before, int count) {
			// Hidden again in onLoadFinished or onLoaderReset.
			showProgress(true);
			// Each keystroke discards the previous search loader and creates a new one through
			// onCreateLoader, which reads the current text.
			getLoaderManager().restartLoader(SEARCH_LOADER_ID, null, CreaturesListFragment.this);
		}
	}
}
