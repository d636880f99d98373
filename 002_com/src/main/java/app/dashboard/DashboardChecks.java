package app.dashboard;

import com.melrizo.player.vo.AppType;
import com.melrizo.player.vo.Assets;

/**
 * Pure dashboard checks: dashboard flag OR {@code appType} matches a
 * {@link AppType#DASHBOARD_APP_TYPES} entry.
 */
public abstract class DashboardChecks {

    /**
     * Returns {@code true} when {@code a} is non-null and is a dashboard.
     */
    public static boolean isDashboard(Assets a) {
        if (a == null) {
            return false;
        }

        return isDashboardOrType(a.dashboard,a.getAppType());
    }

    /**
     * Returns {@code true} when {@code dashboard} is set or {@code appType} is a dashboard type.
     */
    public static boolean isDashboardOrType(boolean dashboard,String appType){
        return dashboard || isDashboardType(appType);
    }

    /**
     * Returns {@code true} when {@code appType} names one of {@link AppType#DASHBOARD_APP_TYPES}.
     */
    public static boolean isDashboardType(String appType) {
        if (appType == null || appType.isEmpty()) {
            return false;
        }

        for (AppType current : AppType.DASHBOARD_APP_TYPES) {
            if (current.getName().equals(appType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stripped asset identifier ({@code _id}, or {@code uid} when {@code _id} is empty);
     * {@code null} when {@code a} is {@code null}.
     */
    public static String dashboardId(Assets a) {
        if (a == null) {
            return null;
        }

        String id = (a._id == null || a._id.isEmpty()) ? a.uid : a._id;
        return stripPrefix(id);
    }

    /**
     * Returns the substring immediately after the first {@code "---"} marker, or {@code id}
     * unchanged when there is none.
     */
    public static String stripPrefix(String id) {
        if (id == null) {
            return null;
        }

        int idx = id.indexOf("---");
        return idx < 0 ? id : id.substring(idx + 3);
    }
}
