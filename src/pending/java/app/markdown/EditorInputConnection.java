package app.markdown;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText;

/**
 * Wraps an input connection in one of two modes fixed by the constructor. The type of target
 * depends on mode, so the two fields must always be set together.
 */
public final class EditorInputConnection extends InputConnectionWrapper {
    // 0: wraps the markdown editor, 1: dispatches committed content
    public final int mode;
    public final Object target;

    /**
     * Mode 0, where target is the markdown editor. The wrapper is created mutable, so its inner
     * connection can be replaced later.
     */
    public EditorInputConnection(g1.b_2 inputConnection, GeodeMarkdownEditText editText) {
        super(inputConnection, true);
        this.mode = 0;
        this.target = editText;
    }

    @Override
    public final boolean deleteSurroundingText(int i10, int i11) {
        switch (this.mode) {
            case 0:
                // Only a single-character backspace (one before the cursor, none after) is offered
                // to the editor first. Every other deletion goes straight through.
                if (i10 == 1 && i11 == 0) {
                    GeodeMarkdownEditText geodeMarkdownEditText = (GeodeMarkdownEditText) this.target;
                    // A true result consumes the deletion, and the wrapped connection never
                    // removes the character.
                    if (geodeMarkdownEditText.e()) {
                        return true;
                    }
                }
                return super.deleteSurroundingText(i10, i11);
            default:
                return super.deleteSurroundingText(i10, i11);
        }
    }

    @Override
    public final boolean performPrivateCommand(String str, Bundle bundle) {
        // Only mode 1 handles private commands. Mode 0 forwards all of them unchanged.
        switch (this.mode) {
            case 1:
                coil.b_2 callbackDispatcher = (coil.b_2) this.target;
                boolean z10 = true;
                if (bundle != null) {
                    boolean z11 = false;
                    // Both the AndroidX and the older support-library action names are accepted.
                    // areEqual picks the matching key family, so each command is read with its own
                    // keys and never with the other set.
                    boolean areEqual = TextUtils.equals("androidx.core.view.inputmethod.InputConnectionCompat.COMMIT_CONTENT", str);
                    if (areEqual || TextUtils.equals("android.support.v13.view.inputmethod.InputConnectionCompat.COMMIT_CONTENT", str)) {
                        ResultReceiver resultReceiver = null;
                        try {
                            String str2 = "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_RESULT_RECEIVER";
                            resultReceiver = (ResultReceiver) bundle.getParcelable(areEqual ? "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_RESULT_RECEIVER" : str2);
                            String str3 = "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_URI";
                            Uri contentUri = (Uri) bundle.getParcelable(areEqual ? "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_URI" : str3);
                            String str4 = "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_DESCRIPTION";
                            ClipDescription description = (ClipDescription) bundle.getParcelable(areEqual ? "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_DESCRIPTION" : str4);
                            String str5 = "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_LINK_URI";
                            Uri linkUri = (Uri) bundle.getParcelable(areEqual ? "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_LINK_URI" : str5);
                            String str6 = "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_FLAGS";
                            // A missing flags entry reads as 0.
                            int flags = bundle.getInt(areEqual ? "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_FLAGS" : str6);
                            String str7 = "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_OPTS";
                            Bundle opts = (Bundle) bundle.getParcelable(areEqual ? "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_OPTS" : str7);
                            // Content is dispatched only when both the URI and the description are
                            // present. The link URI and the options may be null.
                            if (!(contentUri == null || description == null) && callbackDispatcher.c(new o0.f_2(contentUri, description, linkUri), flags, opts)) {
                                z11 = true;
                            }
                        } catch (Throwable th2) {
                            if (resultReceiver != null) {
                                resultReceiver.send(0, null);
                            }
                            throw th2;
                        }
                        // The result code is 1 when the content was accepted and 0 otherwise.
                        if (resultReceiver != null) {
                            resultReceiver.send(z11 ? 1 : 0, null);
                        }
                        // Rejected content is still forwarded to the wrapped connection. Accepted
                        // content is not.
                        if (!z11) {
                            return super.performPrivateCommand(str, bundle);
                        }
                        return z10;
                    } else {
                        // Any other command name is forwarded unchanged.
                        z10 = false;
                    }
                }
                if (!z10) {
                    return super.performPrivateCommand(str, bundle);
                }
                return z10;
            default:
                return super.performPrivateCommand(str, bundle);
        }
    }

    /**
     * Mode 1, where target is the content callback. This wrapper is not mutable.
     */
    public EditorInputConnection(InputConnection inputConnection, coil.b_2 callbackDispatcher) {
        super(inputConnection, false);
        this.mode = 1;
        this.target = callbackDispatcher;
    }
}
