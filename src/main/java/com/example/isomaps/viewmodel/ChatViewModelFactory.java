/*
 * One factory class serves many view models, and classId picks which one create builds. For ids 0
 * to 13 the api object is cast to ApiService and passed to the chosen view model's constructor.
 * Any other id succeeds only through the CreationExtras overload, which treats api as a Context
 * and builds LocationViewModel from its application context. Most ids first check that the
 * requested class can receive the built model and throw IllegalArgumentException otherwise; ids 4,
 * 5, 6, 10, 11 and 12 skip that check.
 */
package com.example.isomaps.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.example.isomaps.network.ApiService;

import java.util.Objects;


/** Shared factory; classId selects which view model is created. */
public final class ChatViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Ids 0 to 13 select an ApiService-backed view model; any other value selects
     * LocationViewModel.
     */
    public final int classId;
    /**
     * Held as Object so one field serves both uses: an ApiService for ids 0 to 13 and a Context
     * for other ids. The wrong kind fails with ClassCastException at the cast in create.
     */
    public final Object api;

    /**
     * Java picks this more specific overload when the argument is statically an ApiService; both
     * constructors store the same fields.
     */
    public ChatViewModelFactory(ApiService api, int classId) {
        this.classId = classId;
        this.api = api;
    }

    public ChatViewModelFactory(Object api, int classId) {
        this.classId = classId;
        this.api = api;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        ViewModel model = null;
        switch (classId) {
            case 0:
                // For example, requesting ViewModel.class passes this check, while an unrelated
                // class throws.
                if (modelClass.isAssignableFrom(ChatViewModel.class)) {
                    model = new ChatViewModel((ApiService) api);
                } else {
                    throw new IllegalArgumentException("Unknown ViewModel class");
                }
                return (T) model;
            case 1:
                if (modelClass.isAssignableFrom(ActivitiesViewModel.class)) {
                    model = new ActivitiesViewModel((ApiService) api);
                } else {
                    throw new IllegalArgumentException("Unknown ViewModel class");
                }
                return (T) model;
            case 2:
                if (modelClass.isAssignableFrom(CommunityViewModel.class)) {
                    model = new CommunityViewModel((ApiService) api);
                } else {
                    throw new IllegalArgumentException("Unknown ViewModel class");
                }
                return (T) model;
            case 3:
                if (modelClass.isAssignableFrom(FoldersViewModel.class)) {
                    model = new FoldersViewModel((ApiService) api);
                } else {
                    throw new IllegalArgumentException("Unknown ViewModel class");
                }
                return (T) model;
            case 4:
                // No class check here, so the model is returned for whatever class was requested.
                return (T) new FriendsViewModel((ApiService) api);
            case 5:
                return (T) new GroupsViewModel((ApiService) api);
            case 6:
                return (T) new LoopsViewModel((ApiService) api);
            case 7:
                if (modelClass.isAssignableFrom(NotificationsViewModel.class)) {
                    model = new NotificationsViewModel((ApiService) api);
                } else {
                    throw new IllegalArgumentException("Unknown ViewModel class");
                }
                return (T) model;
            case 8:
                if (modelClass.isAssignableFrom(OutingViewModel.class)) {
                    model = new OutingViewModel((ApiService) api);
                } else {
                    throw new IllegalArgumentException("Unknown ViewModel class");
                }
                return (T) model;
            case 9:
                if (modelClass.isAssignableFrom(PrivacySettingsViewModel.class)) {
                    model = new PrivacySettingsViewModel((ApiService) api);
                } else {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                return (T) model;
            case 10:
                return (T) new ReferralViewModel((ApiService) api);
            case 11:
                return (T) new SharesViewModel((ApiService) api);
            case 12:
                return (T) new SupportViewModel((ApiService) api);
            case 13:
                if (modelClass.isAssignableFrom(TracesViewModel.class)) {
                    model = new TracesViewModel((ApiService) api);
                } else {
                    throw new IllegalArgumentException("Unknown ViewModel class");
                }
                return (T) model;
            default:
                // Falls back to the interface's default create; if that call returns, throw null
                // raises NullPointerException.
                ViewModelProvider.Factory.super.create(modelClass);
                throw null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        // Extras are never read: ids 0 to 13 forward to create(Class), and every other id builds
        // LocationViewModel regardless of the requested class.
        switch (classId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return create(modelClass);
            default:
                // Here api holds a Context
                return (T) new LocationViewModel(Objects.requireNonNull(((Context) api).getApplicationContext()));
        }
    }
}
