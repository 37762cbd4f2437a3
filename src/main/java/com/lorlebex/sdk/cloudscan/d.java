package com.lorlebex.sdk.cloudscan;

import com.lorlebex.sdk.data.b;

import java.util.List;

/**
 * Listener of a cloud scan (name kept as the app calls it). ScanManager calls it on the main
 * thread: f when the scan starts, e for each scanned app (index counts from 1), c with every
 * result once all are scanned, b on a failed lookup, a when the scan is cancelled and d when it
 * is stopped before it ends.
 */
public interface d {

    void a();

    void b(int code, String message);

    void c(List<b> results);

    void d();

    void e(int index, int total, b result);

    void f();
}
