package com.file.explorer.manager.space.clean.card;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the CPU temperature, in degrees Celsius, from the kernel's thermal files. -126 means no
 * reading could be taken.
 */
public final class CpuTemperature {
    public static final float NO_READING = -126f;

    /** Folder of the thermal zones; each zone has a "type" and a "temp" file. */
    public static String thermalDir = "/sys/class/thermal";

    /** Per-device files that hold the CPU temperature when no thermal zone names the CPU. */
    public static String[] fallbackFiles = {
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
            "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp",
            "/sys/class/i2c-adapter/i2c-4/4-004c/temperature",
            "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature",
            "/sys/devices/platform/omap/omap_temp_sensor.0/temperature",
            "/sys/devices/platform/tegra_tmon/temp1_input",
            "/sys/kernel/debug/tegra_thermal/temp_tj",
            "/sys/devices/platform/s5p-tmu/temperature",
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/class/hwmon/hwmon0/device/temp1_input",
    };

    private CpuTemperature() {
    }

    /** The first thermal zone whose type names the CPU. */
    public static float readTemperature() {
        File[] zones = new File(thermalDir).listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null) {
            return NO_READING;
        }
        for (File zone : zones) {
            String type = readLine(new File(zone, "type"));
            if (type != null && type.toLowerCase().matches(".*(cpu|soc|tsens|mtktscpu).*")) {
                float value = toCelsius(readLine(new File(zone, "temp")));
                if (value != NO_READING) {
                    return value;
                }
            }
        }
        return NO_READING;
    }

    /** The first of the per-device files that holds a plausible value. */
    public static float readFallbackTemperature() {
        for (String path : fallbackFiles) {
            float value = toCelsius(readLine(new File(path)));
            if (value != NO_READING) {
                return value;
            }
        }
        return NO_READING;
    }

    /** Values are in degrees or in thousandths of a degree. */
    private static float toCelsius(String text) {
        if (text == null) {
            return NO_READING;
        }
        try {
            float value = Float.parseFloat(text.trim());
            if (Math.abs(value) >= 1000) {
                value /= 1000f;
            }
            return value > 0 && value < 150 ? value : NO_READING;
        } catch (NumberFormatException e) {
            return NO_READING;
        }
    }

    private static String readLine(File file) {
        if (!file.canRead()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
