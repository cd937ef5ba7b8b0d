/*
 * Shows one point of interest: the name and description come straight from the arguments, then a
 * request by PointInterestId fetches the record whose Base64 image fills the image view. Without
 * arguments nothing is filled in and nothing is fetched. The progress dialog is shown once the
 * request starts and hidden on any reply or error.
 */
package com.bridavo.mobility.fragments;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.bridavo.mobility.R;
import com.bridavo.mobility.server.N3JSONEngine;
import com.bridavo.mobility.vo.PointOfInterestVO;

public class PoiDetailsFragment extends MyN3BaseFragment implements IQServerCallback {
	
	ImageView poiImage;
	TextView poiInfoText, poiNameTxt;
	ProgressDialog progressDialog;
	int pointInterestId;
	PointOfInterestVO poiVO;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		setTitleBarText(getResources().getString(R.string.n3_gateway_interests));
		hideTopBarMenuNBackBtn(true, true);
		createViewIfNecessary(R.layout.poi_detailed_layout, inflater);
		poiImage = (ImageView) mView.findViewById(R.id.poidetail_image);
		poiInfoText= (TextView) mView.findViewById(R.id.poidetail_info_txt);
		poiNameTxt = (TextView) mView.findViewById(R.id.poidetail_poiname_txt);
		Bundle data = getArguments();
		if(data != null){
			// Without this key the id falls back to 0 and is still sent in the request.
			pointInterestId =  data.getInt("PointInterestId");
			poiNameTxt.setText(data.getString("PlaceName"));
			poiInfoText.setText(data.getString("Description"));
			getPOIDetails();
		}
		
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A hidden dialog keeps its window; each new view makes its own dialog.
		progressDialog.dismiss();
	}
	
	
	private void getPOIDetails(){
		// The id travels in the query string, so onAPIResponse matches the reply with contains
		// rather than equals.
		N3JSONEngine engine = new N3JSONEngine(getActivity(), this, "api/Planning/GetPointOfInterestById?PointInterestId="+pointInterestId, "parsePOIObject",
				null, null, false, 0, "application/json", "",
				null, null);
		engine.startFetch();
		progressDialog.show();
	}

	
	@Override
	public void complete(int id) {
		
		
	}

	@Override
	public void onAPIResponse(ResultVO result) {
		// Hidden before the request name is checked, so any reply ends the loading state.
		progressDialog.hide();
		if (result.getRequestMethodName().contains("api/Planning/GetPointOfInterestById?")) {
			if (result.getData() instanceof PointOfInterestVO) {
				
				poiVO = (PointOfInterestVO) result.getData();
				String img = poiVO.getImage();
				// Skips null, empty and the literal text "null"; otherwise decodes the Base64 text
				// and shows the bitmap, leaving the name and description from the arguments
				// unchanged.
				if((img != null) && ((img.length() >0)) && (!img.equals("null"))){
					byte[] imgBytes = Base64.decode(img, Base64.DEFAULT); 
				     poiImage.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length));
					}	
			}else if(result.getData() instanceof  String)
				showToast((String) result.getData());

		}
		
	}

	@Override
	public void onErrorResponse(ResultVO result) {
		// Hides the dialog and tells the user, so a failed request does not leave the screen
		// blocked.
		progressDialog.hide();
		Log.e("Error Response: PoiDetailsFragment", result.getErrorMessage());
		showToast("Server error! Please check your internet connection.");
		
	}

}
