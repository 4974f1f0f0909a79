/*
 * Guesses the foreground app's process name by scanning /proc. findForegroundApp reads the cgroup,
 * cmdline, oom_score_adj and oom_score files of each numeric process directory through readFile.
 * It drops processes that look like background, system or sub-processes and keeps the cmdline with
 * the lowest oom_score. Some Google package names, and the case where no process qualified, map to
 * the fixed string "HomeLauncher". Any other result is stripped down to letters, digits, dots,
 * colons and underscores.
 */
package com.zendebex.control.settingfast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ForegroundAppFinder {
    public static String findForegroundApp() {
        String pkg = null;

        File procDir = new File("/proc");
        // Lists every entry in /proc; only directories whose name parses as a number are treated
        // as processes.
        File[] procSubfiles = procDir.listFiles();
        // A lower oom_score wins.
        int pid, lowestOomScore = Integer.MAX_VALUE;
        String cgroup, cmdline;
        // Collects each cmdline that set a new lowest score. At the end it is only checked for
        // being empty, which tells whether any process qualified.
        List<String> cmdlines = new ArrayList<>();

        for (File procSubfile : procSubfiles) {

            if (!procSubfile.isDirectory()) {
                continue;
            }

            // Get subfile name as integer
            try {
                pid = Integer.parseInt(procSubfile.getName());

            } catch (NumberFormatException ignored) {
                continue;
            }

            try {
                // Get the process' full cgroup name
                String cgroupString = readFile(String.format("/proc/%d/cgroup", pid));
                String[] cgroupStringSplit = cgroupString.split("\n");
                // Only cgroup files with exactly two lines go on: the first line is checked for
                // the background marker and the second supplies the uid and pid.
                if (cgroupStringSplit.length != 2) continue;
                String uidGroup = cgroupStringSplit[0];
                cgroup = cgroupStringSplit[1];

                // filter out background apps. both foreground and background
                // apps have cgroup assigned. Background apps either have a cgroup
                // ending in "bg_non_interactive" or a sub-cgroup (of the same name
                // as the pid).

                // valid cgroups must end with the pid
                if (!cgroup.endsWith(Integer.toString(pid))) {
                    continue;
                }
                if (uidGroup.endsWith("bg_non_interactive")) {
                    continue;
                }

                cmdline = readFile(String.format("/proc/%d/cmdline", pid));
                // System service (in control group)
                if (cmdline.contains("com.android.systemui")
                        || cmdline.contains("android.process.media")
                        || cmdline.contains(("com.google.process.gapps"))) {
                    continue;
                }

                if (cmdline.contains(":")) {
                    continue;
                }

                // Takes the third colon-separated field of the second line, then its second slash
                // segment, and strips "uid_". For example, "2:cpu:/uid_10057/pid_1234" gives
                // 10057, and that line also passed the pid check above for pid 1234.
                int uid = Integer.parseInt((cgroup.split(":")[2]).split("/")[1].replace("uid_", ""));

                // not a secondary user or a system service
                if (uid >= 1000 && uid <= 1038) {
                    continue;
                }

                // Removes 10000, then 100000 per loop step, counting one secondary user per step.
                // For example, uid 10057 gives app id 57 and user 0, and uid 110057 gives 100057
                // and then 57 with user 1.
                int appId = uid - 10000;

                // one of the secondary users
                int userId = 0;
                while (appId > 100000) {
                    appId -= 100000;
                    userId++;
                }

                // Uids below 10000, other than the 1000–1038 range already skipped, end up with a
                // negative app id and are dropped here.
                if (appId < 0) {
                    continue;
                }

                File oomScoreAdj = new File(String.format("/proc/%d/oom_score_adj", pid));
                // When oom_score_adj is readable, only an adjustment of 0 passes. An unreadable
                // file does not exclude the process.
                if (oomScoreAdj.canRead()) {
                    int oomAdj = Integer.parseInt(readFile(oomScoreAdj.getAbsolutePath()));
                    if (oomAdj != 0) {
                        continue;
                    }
                }

                int oomscore = Integer.parseInt(readFile(String.format("/proc/%d/oom_score", pid)));

                // The comparison is strict, so when scores are equal the process listed first in
                // /proc keeps the win.
                if (oomscore < lowestOomScore) {
                    cmdlines.add(cmdline);
                    lowestOomScore = oomscore;
                    pkg = cmdline;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (pkg == null) {
            pkg = "";
        }
        if (pkg != null) {
            if (pkg.contains("com.google.android.googlequicksearchbox")) {
                return "HomeLauncher";
            }
            if (pkg.contains("com.google.android.inputmethod.latin")) {
                return "HomeLauncher";
            }
            if (pkg.contains("com.google.android.gms")) {
                return "HomeLauncher";
            }
            if (cmdlines.size() == 0) {
                return "HomeLauncher";
            }
        }
        // Removes every other character, including the NUL bytes that separate arguments in a
        // cmdline file.
        return pkg.replaceAll("[^a-zA-Z0-9.:_]", "");
    }

    /**
     * Rejoins the file's lines with '\n' and adds no trailing newline.
     */
    private static String readFile(String path) throws IOException {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            output.append(reader.readLine());
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                output.append('\n').append(line);
            }
        } finally {
            // Closing in finally releases the file even when a read throws.
            reader.close();
        }

        return output.toString();
    }
}
