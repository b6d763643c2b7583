/*
 * Renders user center data into the fragment's HeaderBinding views as each flow emits. Each
 * emission is handled synchronously and returns Unit, so the collector never suspends the flow.
 * The identities branch rebuilds the content layout with one row per fixed provider, and each
 * row's click goes to UserCenterBindClickListener. The profile branch derives the greeting,
 * fragment.userId and the UID line from a UserEntity. The fallback branch toasts a String. The
 * cast in each branch must match the flow this instance was built for, or emit throws
 * ClassCastException.
 */
package com.belnelix.app.ui.usercenter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelix.app.data.local.database.UserEntity;
import com.belnelix.app.direct.R;
import com.belnelix.app.network.model.IdentitiesResponse;
import com.belnelix.app.network.model.IdentityItem;
import com.belnelix.app.ui.dialog.ActionClickListener2;
import com.belnelix.app.ui.dialog.UserCenterBindClickListener;

import app.ui.binding.HeaderBinding;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects the user center flows: {@link #type} 0 renders the bound identities, 1 renders the
 * user profile, anything else shows the emitted text as a centered toast.
 */
public final class UserCenterStateCollector implements FlowCollector {
    /**
     * Final and set in the constructor, so one instance serves one flow and always casts value the
     * same way.
     */
    public final int type;
    public final UserCenterFragment fragment;

    public UserCenterStateCollector(UserCenterFragment fragment, int id) {
        super();
        this.type = id;
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        int type = this.type;
        Unit unit = Unit.INSTANCE;
        // Stays null unless the profile branch finds a trace id or an id.
        String uid = null;
        UserCenterFragment fragment = this.fragment;
        switch (type) {
            case 0: {
                IdentitiesResponse response = (IdentitiesResponse) value;
                // A null response leaves the rows already on screen untouched.
                if (response != null) {
                    HeaderBinding binding = fragment.binding;
                    ViewGroup container = binding.contentLayout;
                    // Clearing first means a repeated emission replaces the rows instead of
                    // appending a second set.
                    container.removeAllViews();
                    Iterable<IdentityItem> identities = response.getIdentities();
                    // Sizes the map from the identity count with a floor of 16, so a three-item
                    // list still gets 16 slots; an iterable that is not a collection counts as 10.
                    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(identities, 10));
                    if (capacity < 16) {
                        capacity = 16;
                    }
                    LinkedHashMap<String, IdentityItem> byProvider = new LinkedHashMap<>(capacity);
                    for (IdentityItem item : identities) {
                        // Keyed by provider, so when two identities share a provider the later one
                        // wins.
                        byProvider.put(item.getProvider(), item);
                    }
                    // One row per supported provider, bound or not.
                    Iterable<String> providers = CollectionsKt.listOf("email", "google", "apple");
                    // Identities with a provider outside this list are never shown. For example,
                    // identities for email and one other provider produce a bound email row plus
                    // unbound google and apple rows.
                    ArrayList<UserCenterFragment.IdentityRowData> rows =
                            new ArrayList<>(CollectionsKt.collectionSizeOrDefault(providers, 10));
                    for (String provider : providers) {
                        IdentityItem item = byProvider.get(provider);
                        UserCenterFragment.IdentityRowData row;
                        if (item != null) {
                            String providerEmail = item.getProviderEmail();
                            // A bound row keeps the identity's provider email, which may be null.
                            row = new UserCenterFragment.IdentityRowData(item.getProvider(), providerEmail, true);
                        } else {
                            row = new UserCenterFragment.IdentityRowData(provider, null, false);
                        }
                        rows.add(row);
                    }
                    // index counts rows for the divider decision; the negative check only trips if
                    // the count overflows int.
                    int index = 0;
                    for (UserCenterFragment.IdentityRowData row : rows) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        View rowView = LayoutInflater.from(fragment.requireContext())
                                .inflate(R.layout.item_identity_row, container, false);
                        TextView nameView = (TextView) rowView.findViewById(R.id.textProviderName);
                        TextView statusView = (TextView) rowView.findViewById(R.id.textStatus);
                        ImageView arrowView = (ImageView) rowView.findViewById(R.id.iconArrow);
                        // Hidden only on the last row: with three rows, index 2 equals size minus
                        // one, so its divider is GONE.
                        rowView.findViewById(R.id.divider)
                                .setVisibility(index == rows.size() - 1 ? View.GONE : View.VISIBLE);
                        // The last remaining identity cannot be unbound, so it gets no arrow.
                        boolean isOnlyIdentity = response.getIdentityCount() == 1;
                        boolean bound = row.bound;
                        switch (row.provider) {
                            case "email":
                                nameView.setText(fragment.getString(R.string.user_center_provider_email));
                                if (bound) {
                                    String email = row.email;
                                    String status;
                                    if (email != null) {
                                        // A known address is shown masked by maskEmail; a bound
                                        // email row without an address shows the generic bound
                                        // text.
                                        status = UserCenterFragment.maskEmail(email);
                                    } else {
                                        status = fragment.getString(R.string.user_center_bound);
                                    }
                                    statusView.setText(status);
                                    arrowView.setVisibility(isOnlyIdentity ? View.GONE : View.VISIBLE);
                                } else {
                                    statusView.setText(fragment.getString(R.string.user_center_bind));
                                    arrowView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case "apple":
                                nameView.setText(fragment.getString(R.string.user_center_provider_apple));
                                if (bound) {
                                    statusView.setText(fragment.getString(R.string.user_center_bound));
                                    arrowView.setVisibility(isOnlyIdentity ? View.GONE : View.VISIBLE);
                                } else {
                                    statusView.setText(fragment.getString(R.string.user_center_bind));
                                    arrowView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case "google":
                                nameView.setText(fragment.getString(R.string.user_center_provider_google));
                                if (bound) {
                                    statusView.setText(fragment.getString(R.string.user_center_bound));
                                    // Only the google row sets a text color: text_tip when bound,
                                    // primary when not. Email and apple rows keep the layout
                                    // color, and every row view is freshly inflated, so no color
                                    // carries over.
                                    statusView.setTextColor(fragment.getResources().getColor(R.color.text_tip, null));
                                    arrowView.setVisibility(isOnlyIdentity ? View.GONE : View.VISIBLE);
                                } else {
                                    statusView.setText(fragment.getString(R.string.user_center_bind));
                                    statusView.setTextColor(fragment.getResources().getColor(R.color.primary, null));
                                    arrowView.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                nameView.setText(row.provider);
                                break;
                        }
                        // The click listener receives the same row data and only-identity flag
                        // that decided the arrow.
                        rowView.setOnClickListener(new UserCenterBindClickListener(fragment, row, isOnlyIdentity));
                        container.addView(rowView);
                        index = nextIndex;
                    }
                }
                return unit;
            }
            case 1: {
                UserEntity user = (UserEntity) value;
                // Greeting name: a non-blank user name, else the e-mail, else empty.
                String displayName;
                resolveName: {
                    if (user != null) {
                        displayName = user.getUserName();
                        if (displayName != null) {
                            if (StringsKt.isBlank(displayName)) {
                                displayName = null;
                            }
                            if (displayName != null) {
                                break resolveName;
                            }
                        }
                    }
                    if (user != null) {
                        displayName = user.getEmail();
                    } else {
                        displayName = null;
                    }
                    if (displayName == null) {
                        displayName = "";
                    }
                }
                String userName;
                if (user == null || (userName = user.getUserName()) == null || StringsKt.isBlank(userName)) {
                    userName = null;
                }
                fragment.userId = userName == null ? "" : userName;
                HeaderBinding binding = fragment.binding;
                // A blank display name clears the greeting instead of formatting it with nothing.
                binding.footerView.setText(!StringsKt.isBlank(displayName)
                        ? fragment.getString(R.string.settings_user_greeting, displayName)
                        : "");
                String traceId;
                // The trace id wins over the id when present; a null user leaves uid null and
                // clears the subtitle.
                if (user != null && (traceId = user.getTraceId()) != null) {
                    uid = traceId;
                } else if (user != null) {
                    uid = user.getId();
                }
                HeaderBinding uidBinding = fragment.binding;
                if (uid != null) {
                    uidBinding.subtitleView.setText(fragment.getString(R.string.user_center_uid_prefix) + uid);
                    HeaderBinding clickBinding = fragment.binding;
                    // The icon's listener captures the uid from this emission.
                    clickBinding.iconView.setOnClickListener(new ActionClickListener2(12, fragment, uid));
                } else {
                    uidBinding.subtitleView.setText("");
                }
                return unit;
            }
            default: {
                // Any type other than 0 or 1 expects a String, shown as a short centered toast
                // built from the application context.
                String message = (String) value;
                Context context = fragment.requireContext();
                View toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
                ((TextView) toastView.findViewById(R.id.toastText)).setText(message);
                Toast toast = new Toast(context.getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return unit;
            }
        }
    }
}
