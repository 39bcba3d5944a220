/*
 * Shows the details of one creature type that is passed in as a fragment argument. newInstance
 * puts the type into the arguments bundle, and onViewCreated reads it back after Aibolit has
 * injected the dao and the view fields. bind then fills in the name, the Latin name, the HTML
 * description and the image.
 */
package com.danikula.redbook.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.danikula.aibolit.Aibolit;
import com.danikula.aibolit.annotation.SystemService;
import com.danikula.aibolit.annotation.ViewById;
import com.danikula.redbook.R;
import com.danikula.redbook.RedBookApplication;
import com.danikula.redbook.Services;
import com.danikula.redbook.model.CreatureType;
import com.danikula.redbook.storage.StorageDao;
import com.danikula.redbook.ui.support.BindHelper;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public class CreatureDetailsFragment extends SherlockFragment {
	
	private static final String ARG_CREATURE = RedBookApplication.PACKAGE + ".ArgCreatureType";
	
	/**
	 * Three non-breaking-space entities, used as a first-line indent for each paragraph of the
	 * HTML description.
	 */
	private static final String RED_LINE = Strings.repeat("&nbsp;", 3);
	
	@SystemService(Services.STORAGE_DAO)
	private StorageDao dao;
	
	@ViewById(R.id.nameTextView)
	private TextView nameTextView;
	
	@ViewById(R.id.latinNameTextView)
	private TextView latinNameTextView;
	
	@ViewById(R.id.descriptionTextView)
	private TextView descriptionTextView;
	
	@ViewById(R.id.imageView)
	private ImageView imageView;
	
	
	private CreatureType creatureType;
	
	public static Fragment newInstance(CreatureType creatureType) {
		Fragment fragment = new CreatureDetailsFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_CREATURE, creatureType);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.creature_details_fragment, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Must run before bind, because the TextView and ImageView fields stay null until they are
		// injected from this view.
		Aibolit.doInjections(this, view);
		
		creatureType = (CreatureType) getArguments().getSerializable(ARG_CREATURE);
		// Fails fast with a NullPointerException when the fragment was created without the
		// argument that newInstance sets.
		Preconditions.checkNotNull(creatureType, "Creature is not passed into extras!");
		
		bind(creatureType);
	}
	
	private void bind(CreatureType creatureType) {
		String name = creatureType.getName();
		name = BindHelper.capitalizeCreatureClassName(name);
		nameTextView.setText(name);
		
		String latinName = creatureType.getLatinName();
		latinName = BindHelper.capitalizeCreatureClassName(latinName);
		latinNameTextView.setText(latinName);

		String description = creatureType.getDescription();
		// Indents every paragraph. For example, "A<br />B" becomes "&nbsp;&nbsp;&nbsp;A<br
		// />&nbsp;&nbsp;&nbsp;B" before parsing. Only the exact "<br />" spelling is matched.
		Spanned descriptionSpanned = Html.fromHtml(RED_LINE + description.replaceAll("<br />", "<br />" + RED_LINE));
		descriptionTextView.setText(descriptionSpanned);
		
		// The image resource is resolved from the creature id rather than stored on the type.
		int creatureImageId = BindHelper.getCreatureImageId(getActivity(), creatureType.getId());
		imageView.setImageResource(creatureImageId);
	}
}
