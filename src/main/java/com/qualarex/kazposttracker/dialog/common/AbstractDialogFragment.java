package com.qualarex.kazposttracker.dialog.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualarex.kazposttracker.R;

/**
 * То, что помогать выносить общую логику прописанную для кастомных диалогов и не раскидывать её по Activity и Fragment.
 * <br><br>
 * Кнопки, которые нужно отоброзить, а также их обработчики нажатий, которые должнному вызываться, указываются в аргументах диалога.
 * Если ко вкой-то кнопке не передать аргумент, она не отоброзится.
 * <br><br>
 * Если диалог будет использоваться в Activity, в которой он создаётся, то в этой активити надо применить виртуальный интерфейс
 * OnDialogButtonClickListener. Если даилог будет использоваться в Fragment, котоырй его создаёт, то в этом фрагменте надо применить
 * интерфейс OnDialogButtonClickListener.
 * <br><br>
 * Примеры кастомных диалогов - YesNoDialog и OkDialog.
 * <br><br>
 * Разметка - fragment_dialog_common
 */
public abstract class AbstractDialogFragment extends DialogFragment {

    /**
     * Holds the requestCode handed back to every listener call; without this key no click handlers
     * are attached, so the buttons only show and never call back or dismiss.
     */
    protected static final String ARG_KEY_REQUEST_CODE = "arg_key_request_code";

    /**
     * A plain title string under ARG_KEY_DIALOG_TITLE wins over this resource id; with neither key
     * present, the title view is hidden.
     */
    protected static final String ARG_KEY_DIALOG_TITLE_RES = "arg_key_dialog_title_res";
    protected static final String ARG_KEY_DIALOG_TITLE = "arg_key_dialog_title";

    /**
     * Same rule as the title: the plain string wins over the resource id, and with neither key the
     * subtitle view is hidden.
     */
    protected static final String ARG_KEY_DIALOG_SUBTITLE_RES = "arg_key_dialog_subtitle_res";
    protected static final String ARG_KEY_DIALOG_SUBTITLE = "arg_key_dialog_subtitle";

    /**
     * A button whose text resource key is absent is hidden, so these keys alone decide which
     * buttons are visible.
     */
    protected static final String ARG_KEY_BUTTON1_TEXT_RES = "arg_key_button1_text_res";
    protected static final String ARG_KEY_BUTTON2_TEXT_RES = "arg_key_button2_text_res";

    @Bind(R.id.dialogTitle)
    protected TextView mTitleView;

    @Bind(R.id.dialogSubtitle)
    protected TextView mSubtitleView;

    @Bind(R.id.dialogContent)
    protected ViewGroup mContentView;

    @Bind(R.id.dialogButton1)
    protected Button mButton1;

    @Bind(R.id.dialogButton2)
    protected Button mButton2;

    /**
     * Stays 0 when ARG_KEY_REQUEST_CODE is absent, since initCallbacks returns before assigning
     * it.
     */
    protected int mRequestCode;

    /**
     * Stays null when there is no request code or no matching host; button clicks and
     * closeWithData then throw NullPointerException.
     */
    private OnDialogButtonClickListener mOnDialogButtonClickListener;

    /**
     * Called on every button click to build the Bundle passed to the listener; it may return null,
     * as OkDialog does.
     */
    protected abstract Bundle buildData();
    /**
     * Returning null hides the content container instead of adding a view to it.
     */
    protected abstract View initContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind needs this inflated view, and every init step below reads the bound
        // fields, so binding must come first.
        View view = inflater.inflate(R.layout.fragment_dialog_common, container, false);
        ButterKnife.bind(this, view);

        initContent();
        initButtons();
        initTitles();
        initCallbacks();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        // Must run before the dialog's content is set, or requestFeature throws; the layout draws
        // its own title in mTitleView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Отображаем контент, который указан для конкретного диалога
     */
    private void initContent() {
        View contentView = initContentView();
        if (contentView != null) {
            mContentView.addView(contentView);
        } else {
            mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Настраивает доступность и заголовки для кнопок, в зависимости от переданных в Bundle параметров
     */
    private void initButtons() {
        // getArguments() is assumed non-null; a dialog created without setArguments throws here.
        Bundle arguments = getArguments();

        if (arguments.containsKey(ARG_KEY_BUTTON1_TEXT_RES)) {
            mButton1.setText(getString(arguments.getInt(ARG_KEY_BUTTON1_TEXT_RES)));
        } else {
            mButton1.setVisibility(View.GONE);
        }

        if (arguments.containsKey(ARG_KEY_BUTTON2_TEXT_RES)) {
            mButton2.setText(getString(arguments.getInt(ARG_KEY_BUTTON2_TEXT_RES)));
        } else {
            mButton2.setVisibility(View.GONE);
        }
    }

    /**
     * Настраивает заголовки диалога, в зависимости от переданных в Bunlde параметров
     */
    private void initTitles() {
        Bundle arguments = getArguments();

        if (arguments.containsKey(ARG_KEY_DIALOG_TITLE)) {
            mTitleView.setText(arguments.getString(ARG_KEY_DIALOG_TITLE));
        } else {
            if (arguments.containsKey(ARG_KEY_DIALOG_TITLE_RES)) {
                mTitleView.setText(getString(arguments.getInt(ARG_KEY_DIALOG_TITLE_RES)));
            } else {
                mTitleView.setVisibility(View.GONE);
            }
        }

        if (arguments.containsKey(ARG_KEY_DIALOG_SUBTITLE)) {
            mSubtitleView.setText(arguments.getString(ARG_KEY_DIALOG_SUBTITLE));
        } else {
            if (arguments.containsKey(ARG_KEY_DIALOG_SUBTITLE_RES)) {
                mSubtitleView.setText(getString(arguments.getInt(ARG_KEY_DIALOG_SUBTITLE_RES)));
            } else {
                mSubtitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Разорулит возможные события, то есть надатые на кнопки и посылает сообщение подключенному объекту
     */
    private void initCallbacks() {
        // Without a request code the dialog is display-only: the listeners are not set and clicks
        // do nothing.
        if (!getArguments().containsKey(ARG_KEY_REQUEST_CODE)) {
            return;
        }

        mRequestCode = getArguments().getInt(ARG_KEY_REQUEST_CODE);
        // The listener is resolved once, when the view is created, not at click time.
        mOnDialogButtonClickListener = getButtonClickListener();

        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogButtonClickListener.onButtonOneClick(mRequestCode, buildData());
                // Dismiss runs after the listener returns, so the listener still sees the dialog
                // attached.
                dismiss();
            }
        });

        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogButtonClickListener.onButtonTwoClick(mRequestCode, buildData());
                dismiss();
            }
        });
    }

    protected OnDialogButtonClickListener getButtonClickListener() {
        OnDialogButtonClickListener listener = null;

        // The target fragment is checked before the activity, so a fragment set with
        // setTargetFragment gets the callbacks even if the activity also implements the interface.
        // If neither matches, the result is null.
        if (getTargetFragment() != null && getTargetFragment() instanceof OnDialogButtonClickListener) {
            listener = (OnDialogButtonClickListener) getTargetFragment();
        } else if (getActivity() != null && getActivity() instanceof OnDialogButtonClickListener) {
            listener = (OnDialogButtonClickListener) getActivity();
        }

        return listener;
    }

    /**
     * Lets a subclass close the dialog from its own content view; it assumes the listener was set,
     * which needs ARG_KEY_REQUEST_CODE.
     */
    protected void closeWithData(Bundle data) {
        mOnDialogButtonClickListener.onExtraViewClick(mRequestCode, data);
        dismiss();
    }

    /**
     * В этих методах обрабатываем события нашех кнопок (на выбор могут идти 2 кнопоки: отмена или ок). Эти методы может заюзать
     * как активити, так и фрагмент. Любой из них, который непосредственно создал наш диалог
     */
    public interface OnDialogButtonClickListener {
        void onButtonOneClick(int requestCode, Bundle data);

        void onButtonTwoClick(int requestCode, Bundle data);

        void onExtraViewClick(int requestCode, Bundle data);
    }
}
