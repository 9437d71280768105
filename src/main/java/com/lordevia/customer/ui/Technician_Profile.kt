/*
 * Keeps the last description passed to data and shows it whether it arrives before or after the
 * view. data always stores the text but writes it to info only once the fragment has a view.
 * onActivityCreated then writes whatever was stored, so both orders end with the same text on
 * screen.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import butterknife.ButterKnife

import com.lordevia.customer.R

import kotterknife.bindView

/**
 * 技师主页 - 简介: shows the technician's description that Technician_XqActivity hands over
 * through data(desc).
 */
class Technician_Profile : Fragment() {

    private val info: TextView by bindView(R.id.info)

    /**
     * Kept so that a description that arrives before the view exists is shown once it does.
     */
    private var desc = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.technician_profile, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        info.text = desc
    }

    //简介
    fun data(desc: String) {
        this.desc = desc
        // Before onCreateView there is no view to bind info from, so the text waits in desc until
        // onActivityCreated.
        if (view != null) {
            info.text = desc
        }
    }
}
