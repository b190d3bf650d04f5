/*
 * Shows the extra details of one track: recipient, sender and mailing type. onCreate unpacks the
 * track from the arguments and immediately starts an asynchronous info request through Requester.
 * onCreateView shows the track number as the title and a placeholder for each of the three lines.
 * When the request succeeds, the handler parses the JSON into TrackInfo and replaces the text with
 * the real values; a failed request or an unparsable body leaves the placeholders in place.
 */
package com.qualarex.kazposttracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.internet.Requester;
import com.qualarex.kazposttracker.trackservices.kazpostapiinfo.KazpostInfoRequest;
import com.qualarex.kazposttracker.trackservices.kazpostapiinfo.entity.TrackInfo;
import com.qualarex.kazposttracker.utils.JsonUtil;

import java.io.IOException;

import org.apache.http.Header;

public class TrackInfoDialog extends DialogFragment {

    private static final String KEY_TRACK = "key_track";

    /**
     * Set only when the arguments carry KEY_TRACK. onCreateView dereferences it, so the dialog
     * must be built with newInstance and a non-null track.
     */
    Track track;

    private TextView infoString;

    public static TrackInfoDialog newInstance(Track track) {
        TrackInfoDialog trackInfoDialog = new TrackInfoDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_TRACK, track);
        trackInfoDialog.setArguments(args);
        return trackInfoDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            if(getArguments().containsKey(KEY_TRACK)) {
            track = getArguments().getParcelable(KEY_TRACK);
            // Started in onCreate rather than on view creation, so a new request goes out each
            // time the fragment is created, including when it is recreated from saved state.
            Requester.sendAsyncRequest(new KazpostInfoRequest(track), getResponseHandler());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.track_info_dialog, container, false);
        infoString = (TextView) v.findViewById(R.id.infoString);
        TextView infoTitle = (TextView) v.findViewById(R.id.infoTitle);
        infoTitle.setText(track.getTrackNumber());

        String recipientLabel = "<b>" + getString(R.string.recipient) + "</b> ";
        String recipientValue = getString(R.string.not_defined);

        String senderLabel = "<b>" + getString(R.string.sender) + "</b> ";
        String senderValue = getString(R.string.not_defined);

        String mailingTypeLabel = "<b>" + getString(R.string.mailing_type) + "</b> ";
        String mailingTypeValue = getString(R.string.not_defined);

        // Html.fromHtml renders the <b> labels in bold and each <br/> as a line break; onSuccess
        // later rebuilds the same layout with real values.
        infoString.setText(
            Html.fromHtml(
                recipientLabel + recipientValue + "<br/>" +
                senderLabel + senderValue + "<br/>" +
                mailingTypeLabel + mailingTypeValue + "<br/>"
            )
        );

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent, so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        return dialog;
    }

    private ResponseHandlerInterface getResponseHandler() {
        return new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Returns when the fragment is no longer attached, because the getString calls
                // below need a host context.
                if (getActivity() == null || ! isAdded()) {
                    return;
                }

                try {
                    // Uses the mapper from JsonUtil. A body that does not map to TrackInfo throws
                    // IOException, which is only printed, and the placeholders stay.
                    TrackInfo trackInfo = JsonUtil.getMapper().readValue(responseString, TrackInfo.class);
                    StringBuilder sb = new StringBuilder();

                    sb.append("<b>" + getString(R.string.recipient) + "</b> ");
                    // A missing receiver prints the not-defined text; otherwise the line reads
                    // "name,country - address", e.g. name A, country KZ and address B give "A,KZ -
                    // B". The sender block below uses the same format.
                    if (trackInfo.getReceiver() != null) {
                        sb.append(trackInfo.getReceiver().getName());
                        sb.append(",");
                        sb.append(trackInfo.getReceiver().getCountry());
                        sb.append(" - ");
                        sb.append(trackInfo.getReceiver().getAddress());
                        sb.append("<br/>");
                    } else {
                        sb.append(getString(R.string.not_defined));
                        sb.append("<br/>");
                    }

                    sb.append("<b>" + getString(R.string.sender) + "</b> ");
                    if (trackInfo.getSender() != null) {
                        sb.append(trackInfo.getSender().getName());
                        sb.append(",");
                        sb.append(trackInfo.getSender().getCountry());
                        sb.append(" - ");
                        sb.append(trackInfo.getSender().getAddress());
                        sb.append("<br/>");
                    } else {
                        sb.append(getString(R.string.not_defined));
                        sb.append("<br/>");
                    }

                    sb.append("<b>" + getString(R.string.mailing_type) + "</b> ");
                    // Only the package type is null-checked. When it is present, the line reads
                    // category, type and weight in kilograms, e.g. "X,Y,1.5 кг".
                    if (trackInfo.getPackageType() != null) {
                        sb.append(trackInfo.getPackageCategory());
                        sb.append(",");
                        sb.append(trackInfo.getPackageType());
                        sb.append(",");
                        sb.append(trackInfo.getPackageWeight());
                        sb.append(" кг");
                        sb.append("<br/>");
                    } else {
                        sb.append(getString(R.string.not_defined));
                        sb.append("<br/>");
                    }

                    // Replaces the placeholder text set in onCreateView.
                    infoString.setText(
                            Html.fromHtml(sb.toString())
                    );
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        };
    }
}
