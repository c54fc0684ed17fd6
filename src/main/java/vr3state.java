class vr3state {

    static final int max_gasses = 10; // 0-9

    static final int

        // Advisory types
        advisory_none = 0,
        advisory_stop = 1,
        advisory_gasswitch = 2,
        advisory_ascend = 3,
        advisory_usetables = 4,
        advisory_descend = 5;

    /**
     * Values other than 6 here make setupStopDepths add an extra stop.
     */
    static final float[] laststop_depths = { 6f, 4.5f, 3f };

    /**
     * Modes run 0 to 4, and lightmode_count is one past the last.
     */
    static final int

        // Light mode graphics arrangements
        lightmode_Off = 0,
        lightmode_DTm = 1,
        lightmode_Tm = 2,
        lightmode_On = 3,
        lightmode_DOn = 4,
        lightmode_count = 5;

    vr3screen screen;

    boolean
        light,
        units_metric, // user option for switching units
        big_graphics;  // show graphics at larger size for readability
    int light_mode; // layout of text/graphics

    int
        setup_cns,
        setup_safety;

    boolean divenow;
    boolean diving; // true while actively submerged

    vr3gas
        // gasses are enabled and disabled rather than created and deleted
        [] gasses;

    int
        gas_active,		// the one being breathed
        gas_suggested,
        gas_cal; // gas being calibrated


    int // Index of the enabled gas after skipping 'skip' enabled gasses, or -1 if there is none
    getEnabledGasIndex(int skip) {
        int p;
        // Stops at the first enabled gas. With none enabled, p ends at max_gasses and the result
        // is -1. Requires gasses to hold max_gasses non-null entries.
        for (p = 0; p < max_gasses; p++) { if (gasses[p].enabled) break; }
        // Each pass moves p to the next enabled gas, and past the end p only grows, so the result
        // stays -1. With gasses 1, 4 and 7 enabled, skip 1 gives 4 and skip 3 gives -1. A negative
        // skip acts as 0.
        for (var t = 0; t < skip; t++) { do { p++; } while (p < max_gasses && !gasses[p].enabled); }
        return p < max_gasses ? p : -1;
    }
    int // Number of enabled gasses
    getCountEnabledGasses() {
        var t = 0;
        for (var p = 0; p < max_gasses; p++) { if (gasses[p].enabled) t++; }
        return t;
    }


    int
        dive_depth;// instantaneous current depth
    int
        dive_time,
        dive_advisory;
    int
        dive_maxdepth;
    float
        dive_cns_accum, // accumulated value
        dive_otu_accum; // accumulated value

    boolean dive_deco;
    vr3deco.vr3deco_struct dive_decostruct;
    int
        dive_nst,
        dive_stopdepth,
        dive_stoptime,
        dive_cns,
        dive_tts,
        dive_otu;
    boolean ccr; // mode flag
    float
        ccr_pO2, // current PO2 target
        ccr_pO2_save, // saved setting
        ccr_dive_pO2_actual;

    float cns_limit_exceeded_time;

    boolean
        airbreak,
        missed_stops;
    int
        dive_missed_stop_counter;

    boolean
        dive_usetables;

    float laststop_depth;
    int
        laststop_depth_index;
    float[]
    StopDepths;

    // settings screen stuff
    int
        screen_gas_adjust_last_selected_field,
        screen_dive_options_last_selected_field;

    // home screen
    int
        home_modeleft, home_moderight;
    // dive screen
    int
        dive_modeleft, dive_moderight;

    int
        surface_time,
        idle_time;

    vr3deco
        deco;

    static final int
        dive_depth_history_length = 60;
    int[]
        dive_depth_history;
    int
        dive_depth_history_index,
        ascent_rate;

    // Builds the stop depth table; a last stop depth other than 6 is put in front
    void
    setupStopDepths() {
        float[] standard_depths = new float[] { 6f, 9f, 12f, 15f, 18f, 21f, 24f }; // lowest to greatest
        int t = 0;
        // One extra slot only when the last stop is not 6, so 4.5 gives 8 depths and 6 gives 7.
        StopDepths = new float[standard_depths.length + (laststop_depth != 6f ? 1 : 0)];
        // The table stays ascending only while the last stop is shallower than 6, as 4.5 and 3
        // are.
        if (laststop_depth != 6f) StopDepths[t++] = laststop_depth;
        for (var p = 0; p < standard_depths.length; p++) { StopDepths[t++] = standard_depths[p]; }
    }
}
