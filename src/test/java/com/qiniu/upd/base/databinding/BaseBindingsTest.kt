/*
 * Inflates every generated view binding in the base module and checks that each public View field
 * is wired up. The static inflate(LayoutInflater) of each class is called by reflection and its
 * View fields are walked, so adding a binding class to the list is enough to cover it.
 */
package com.qiniu.upd.base.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseBindingsTest {
    @Test
    fun everyBindingInflatesItsLayoutWithItsViews() {
        // A Material Components theme is set because Material widgets in these layouts need one to
        // inflate.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light))
        val classes = listOf(ActivityViewLogBinding::class.java, DialogCommonTipBinding::class.java,
            DialogLoadingBinding::class.java, DialogLogOperateBinding::class.java,
            DialogPluginApkUpdateBinding::class.java, DialogPluginDownloadingBinding::class.java,
            DialogPrivacyPolicyBinding::class.java, EnvSwitchDialogBinding::class.java,
            ViewCustomEmptyBinding::class.java, ViewKeepaliveFlotingBinding::class.java)
        for (cls in classes) {
            val binding = cls.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            for (field in cls.fields.filter { View::class.java.isAssignableFrom(it.type) }) {
                val view = field.get(binding) as View
                // A field passes if it is the root or has a parent, which every view inflated into
                // the layout has. The message names the class and field that failed.
                assertTrue("${cls.simpleName}.${field.name}", view === binding.root || view.parent != null)
            }
            assertNotNull(binding.root)
        }
    }
}
