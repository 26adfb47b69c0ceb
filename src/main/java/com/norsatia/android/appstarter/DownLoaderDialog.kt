/*
 * Shows download progress in a centered dialog that a tap outside cannot close. It reads the
 * activity-scoped StarterViewModel, so it sees the same state stream as the hosting activity. It
 * updates while the state is Downloading and dismisses itself as soon as any other state arrives.
 */
package com.norsatia.android.appstarter

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.norsatia.android.appstarter.databinding.DialogDownLoaderBinding
import kotlinx.coroutines.launch
import unnamed.QBindingDialog

class DownLoaderDialog : QBindingDialog<DialogDownLoaderBinding>() {
    init {
        gravity = Gravity.CENTER
        isCanceledOnTouchOutside = false
    }

    private val viewModel: StarterViewModel by activityViewModels()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            viewModel.state.collect { state ->
                if (state is JarvisAppState.Downloading) {
                    // process is treated as a 0–1 fraction: 0.42 shows "42%" and sets progress to
                    // 42. toInt truncates, so 0.999 shows 99%.
                    binding.tvProcess.text = "${(state.process * 100).toInt()}%"
                    binding.pbUpdateProgress.progress = (state.process * 100).toInt()
                    // Slides the percent label along the bar by the same fraction of the bar's
                    // width. Before layout the width is 0, so the label stays at the start.
                    binding.tvProcess.translationX = binding.pbUpdateProgress.width * state.process
                } else {
                    dismiss()
                }
            }
        }
    }
}
