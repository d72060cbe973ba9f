/*
 * Shows a tutorial screen whose seven buttons each open a video page in another app. onCreateView
 * inflates the layout, looks up the buttons by id and gives them all one click listener, which
 * picks the address from the clicked view's id and starts an ACTION_VIEW intent.
 */
package com.calranix.glass.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calranix.glass.R;

public class TutorialFragment extends Fragment {

	/**
	 * The button fields are numbered in lookup order, not in the listener's case order, so
	 * open1Button holds btnNext, which the second case handles.
	 */
	Button open1Button;
	Button open2Button;
	Button open3Button;
	Button open4Button;
	Button open5Button;
	Button open6Button;
	Button open7Button;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself, while passing container still lets the layout's own params be resolved.
		View rootView = inflater.inflate(
				R.layout.fragment_tutorial,
				container, false
		);

		open1Button = (Button) rootView.findViewById(R.id.btnNext);
		open2Button = (Button) rootView.findViewById(R.id.btnGo);
		open3Button = (Button) rootView.findViewById(R.id.btnSmart);
		open4Button = (Button) rootView.findViewById(R.id.btnAwd);
		open5Button = (Button) rootView.findViewById(R.id.btnApex);
		open6Button = (Button) rootView.findViewById(R.id.btnEvie);
		open7Button = (Button) rootView.findViewById(R.id.btnNova);

		// One listener serves all seven buttons, so the switch on view.getId() alone decides which
		// video opens, and an id with no case falls to default and does nothing.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				switch (view.getId())
				{

					case R.id.btnGo:
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/hEFQPB18Uq4")));
						break;
					case R.id.btnNext:
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/NzSvGGGYDOQ")));
						break;
					case R.id.btnSmart:
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/kv1wAlvLssE")));
						break;
					case R.id.btnAwd:
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/H7WLjNre5Io")));
						break;
					case R.id.btnApex:
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/HMFXSz7Fxuo")));
						break;
					case R.id.btnEvie:
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/U1mfaoKdJuY")));
						break;
					case R.id.btnNova:
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/DWJFr22eewk")));
						break;
					default:
						break;
				}
			}
		};
		open1Button.setOnClickListener(listener);
		open2Button.setOnClickListener(listener);
		open3Button.setOnClickListener(listener);
		open4Button.setOnClickListener(listener);
		open5Button.setOnClickListener(listener);
		open6Button.setOnClickListener(listener);
		open7Button.setOnClickListener(listener);
		return rootView;
	}
}
