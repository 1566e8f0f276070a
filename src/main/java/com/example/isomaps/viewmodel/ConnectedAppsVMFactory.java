/*
 * One factory type serves two view models, fixed by which constructor is used. The
 * ProfileViewModel and BasicConnectedServices constructor sets classId 0 for
 * ConnectedAppsViewModel, and the PeaksApi and Context constructor sets classId 1 for
 * ARPeaksViewModel. The arguments are kept in two Object fields and cast back in create. Only the
 * CreationExtras overload builds ARPeaksViewModel; create(Class) with classId 1 goes to the
 * interface default.
 */
package com.example.isomaps.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.isomaps.repository.PeaksRepository;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.example.isomaps.network.PeaksApi;
import com.example.isomaps.services.BasicConnectedServices;


/** Shared factory; classId 0 creates ConnectedAppsViewModel, otherwise ARPeaksViewModel. */
public final class ConnectedAppsVMFactory implements ViewModelProvider.Factory {
    public final int classId;
    /**
     * For classId 1 this holds a PeaksApi and services holds a Context, despite the field names.
     */
    public final Object profileVM;
    public final Object services;

    public ConnectedAppsVMFactory(ProfileViewModel profileVM, BasicConnectedServices services) {
        this.classId = 0;
        this.profileVM = profileVM;
        this.services = services;
    }

    public ConnectedAppsVMFactory(PeaksApi profileVM, Context services) {
        this.classId = 1;
        this.profileVM = profileVM;
        this.services = services;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        switch (classId) {
            case 0:
                return create(modelClass);
            default:
                // Each call builds a new PeaksRepository around the stored PeaksApi, and the
                // requested class is not checked.
                PeaksRepository peaksRepository = new PeaksRepository((PeaksApi) profileVM);
                SharedPreferences sharedPreferences = ((Context) services).getApplicationContext()
                        .getSharedPreferences("map_prefs", 0);
                return (T) new ARPeaksViewModel(peaksRepository, sharedPreferences);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        ConnectedAppsViewModel model = null;
        switch (classId) {
            case 0:
                if (modelClass.isAssignableFrom(ConnectedAppsViewModel.class)) {
                    model = new ConnectedAppsViewModel((ProfileViewModel) profileVM,
                            (BasicConnectedServices) services);
                } else {
                    // A class that cannot receive ConnectedAppsViewModel throws
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("Failed requirement.");
                }
                return (T) model;
            default:
                ViewModelProvider.Factory.super.create(modelClass);
                throw null;
        }
    }
}
