/*
 * Builds ActivityDetailViewModel from an ApiService, a hike id, an initial Hike and a Context, all
 * fixed when the factory is constructed, so every view model it creates shares those values. Both
 * create overloads take the same path, and the CreationExtras are ignored.
 */
package com.example.isomaps.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.example.isomaps.model.Hike;
import com.example.isomaps.network.ApiService;


public final class ActivityDetailViewModelFactory implements ViewModelProvider.Factory {
    public final ApiService api;
    public final Context context;
    public final Hike initialHike;
    public final int hikeId;

    public ActivityDetailViewModelFactory(ApiService api, int hikeId, Hike initialHike, Context context) {
        this.api = api;
        this.hikeId = hikeId;
        this.initialHike = initialHike;
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override // androidx.lifecycle.ViewModelProvider.Factory
    public <T extends ViewModel> T create(Class<T> cls) {
        // isAssignableFrom accepts ActivityDetailViewModel or any supertype such as ViewModel; any
        // other class throws IllegalArgumentException.
        if (cls.isAssignableFrom(ActivityDetailViewModel.class)) {
            ApiService apiService = this.api;
            int hikeId = this.hikeId;
            return (T) new ActivityDetailViewModel(apiService, hikeId, this.initialHike, this.context);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

    @Override // androidx.lifecycle.ViewModelProvider.Factory
    public <T extends ViewModel> T create(Class<T> cls, CreationExtras extras) {
        // Extras are unused, so this overload only forwards.
        return create(cls);
    }
}
