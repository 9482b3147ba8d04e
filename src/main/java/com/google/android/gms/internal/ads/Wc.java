package com.google.android.gms.internal.ads;

import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the home layout wss_home_fragment: camera button b, grid list X, gallery button
 * Y and spinner Z.
 */
public final class Wc implements ViewBinding {
    public final ConstraintLayout a;
    public final ImageButton b;
    public final RecyclerView X;
    public final ImageButton Y;
    public final ProgressBar Z;

    public Wc(ConstraintLayout root, ImageButton b, RecyclerView X, ImageButton Y, ProgressBar Z) {
        this.a = root;
        this.b = b;
        this.X = X;
        this.Y = Y;
        this.Z = Z;
    }

    @Override
    public ConstraintLayout getRoot() {
        return a;
    }
}
