/*
 * Reads the app's own version data from PackageManager, compares dotted version strings, and asks
 * ActivityManager about running services, processes and tasks. isUpdate gives only a yes/no for
 * whether a newer version exists. compareVersion returns 1, 0 or -1 and also accepts segments that
 * are not numbers. The object holds no state, so each call queries the system afresh and the calls
 * can run in any order.
 */
package com.ice.compose.utils

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

object AppInfoUtils {
    /**
     * Reads versionCode for the app's own package; unlike getVersionCode, a NameNotFoundException
     * from getPackageInfo is not caught here and reaches the caller.
     */
    fun packageCode(context: Context): Int {
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        return packageInfo.versionCode
    }

    //获取到versionName
    fun versionName(context: Context): String {
        //获取包的管理者
        val packagerManager = context.packageManager
        //获取包的信息
        val packgers = packagerManager.getPackageInfo(context.packageName, 0)
        // versionName can be null in PackageInfo, so it is mapped to an empty string.
        return packgers.versionName ?: ""
    }

    fun getVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            versionCode =
                context.getPackageManager().getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    /**
     * Returns true only when newVer is strictly higher than appVer. Segments are compared
     * numerically from the left, and a missing segment counts as 0. For example, newVer "23.1"
     * against appVer "23.0.5" gives 23=23, then 1>0, so true, while "1.2" against "1.2.0" is equal
     * and gives false. A segment that is not a number makes toInt throw NumberFormatException,
     * which is not caught here.
     */
    fun isUpdate(newVer: String, appVer: String): Boolean {
        if ("" == newVer) {
            return false // 没有新版本
        } else {
            val versionArray =
                newVer.split(".").toTypedArray() // 新版本 23.0.1 ==> [23,0,1]
            val appVerArray =
                appVer.split(".").toTypedArray() // app版本 23.0.1 ==> [23,0,1]

            var length = 0
            // Walking to the longer length lets extra trailing segments decide, with the shorter
            // side padded by zeros.
            length = if (versionArray.size > appVerArray.size) {
                versionArray.size
            } else {
                appVerArray.size
            }

            if (length > 0) {
                for (index in 0 until length) {
                    val newNum: Int =
                        if (index >= versionArray.size) 0 else versionArray[index].toInt() // 从版本的第一个数开始比较 0
                    val appNum: Int =
                        if (index >= appVerArray.size) 0 else appVerArray[index].toInt() // 先判断数组越界 2
                    if (newNum > appNum) {
                        return true // 有更新 退出
                    }
                    if (newNum < appNum) {
                        return false // 新版本比app版本低
                    }
                }
            }
            // Every segment matched, so there is no update.
            return false // 都相等
        }
    }


    /**
     * Returns 1 if version1 is higher, -1 if it is lower and 0 if they count as equal. The fast
     * equality check runs before trimming, so " 1.0" against "1.0" still goes through the full
     * comparison and yields 0.
     */
    fun compareVersion(version1: String, version2: String): Int {
        if (version1 == version2) {
            // 版本1和版本2完全相等时
            return 0
        }
        val versionArr1 = version1.trim().split(".")
        val versionArr2 = version2.trim().split(".")

        val minLen = Math.min(versionArr1.size, versionArr2.size)

        // 版本1和2在都存在的部分 大小没有差别的话
        var diff = 0
        var idx = 0

        // Each pass stores the difference of the current segment in diff and keeps looping while
        // it is 0. Numbers are compared as integers, falling back to string compareTo when either
        // segment is not a number. For example, "1.10" against "1.9" stops at idx 1 with diff 1,
        // and "1.a" against "1.b" gives a negative diff. When diff stays 0, idx ends at minLen.
        while (idx < minLen && (run {
                diff = try {
                    versionArr1[idx].toInt() - versionArr2[idx].toInt()
                    // 进行“字符串转数字” 转换异常
                } catch (e: NumberFormatException) {
                    versionArr1[idx].compareTo(versionArr2[idx])
                }
                diff
            }) == 0) {
            ++idx
        }
        // 上面循环跳出时，如果diff仍然为0，说明存在的部分没有差别
        if (diff == 0) {
            // 较长版本多出的部分中有大于0的数（或非数字）时，较长的版本比较高；空段忽略
            if (versionArr1.size > minLen) {
                // Only the extra tail of the longer version1 is examined. Zero and blank segments
                // are skipped, while any positive or non-numeric segment makes version1 higher. So
                // "1.0.0" against "1.0" gives 0, and "1.0.2" against "1.0" gives 1.
                for (i in idx until versionArr1.size) {
                    if (versionArr1[i].isBlank()) continue
                    val num = try {
                        versionArr1[i].toInt()
                    } catch (e: NumberFormatException) {
                        return 1
                    }
                    if (num > 0) {
                        return 1
                    }
                }
            }
            // Mirror of the check above for a longer version2, returning -1.
            if (versionArr2.size > minLen) {
                for (i in idx until versionArr2.size) {
                    if (versionArr2[i].isBlank()) continue
                    val num = try {
                        versionArr2[i].toInt()
                    } catch (e: NumberFormatException) {
                        return -1
                    }
                    if (num > 0) {
                        return -1
                    }
                }
            }
            return 0
        }

        return if (diff > 0) {
            // 第一个版本比较高
            1
        } else if (diff < 0) {
            // 第一个版本比较低
            -1
        } else {
            0
        }
    }

    /**
     * 检测某个服务是否正在运行的方法
     * @param context
     * @param serviceName 是包名+服务的类名（例如：com.ice.cjt.service.MessageService）
     * @return true代表正在运行，false代表服务没有正在运行
     */
    fun isServiceRunning(context: Context, serviceName: String): Boolean {
        // Only the first 30 services the system reports are checked. The match is on the full
        // class name alone, without the package field of the ComponentName.
        val myManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningService: List<ActivityManager.RunningServiceInfo> =
            myManager.getRunningServices(30)
        for (i in runningService.indices) {
            if (runningService[i].service.className == serviceName) {
                return true
            }
        }
        return false
    }

    fun isProessRunning(context: Context, proessName: String): Boolean {
        var isRunning = false
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val lists: List<ActivityManager.RunningAppProcessInfo> =
            activityManager.getRunningAppProcesses()
        // Scans every process without stopping early; any process whose name matches exactly gives
        // true.
        for (info in lists) {
            if (info.processName == proessName) {
                isRunning = true
            }
        }
        return isRunning
    }

    /**
     * 检测Activity是否在栈顶运行
     */
    fun isActivityRunning(context: Context, packageName: String, activityName: String): Boolean {
        var isRunning = false
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val lists: List<ActivityManager.RunningTaskInfo> =
            activityManager.getRunningTasks(Int.MAX_VALUE)
        for (info in lists) {
            // Checks the top activity of each task the system returns, stopping at the first
            // match; a task with a null topActivity makes !! throw NullPointerException.
            if (info.topActivity!!.packageName == packageName && info.topActivity!!.className == activityName) {
                isRunning = true
                break
            }
        }
        return isRunning
    }

    fun isExistMainActivity(context: Context, activity: Class<*>): Boolean {
        val intent = Intent(context, activity)
        // Resolves which component the explicit intent targets; that result is then compared to
        // each task's root activity.
        val resolveActivity: ComponentName = intent.resolveActivity(context.packageManager)
        val am =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only up to 10 tasks are examined; the method is true if any of them has the resolved
        // activity at its base.
        val list: List<ActivityManager.RunningTaskInfo> = am.getRunningTasks(10)
        var isExist = false
        for (info in list) {
            if (info.baseActivity == resolveActivity) {
                isExist = true
                break
            }
        }
        return isExist
    }
}
