package com.dratemex.doctor.view;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.CheckTypeActivity;
import com.dratemex.doctor.activity.TestFormSearchActivity;
import com.dratemex.doctor.activity.doctorsMedical.ActivityCountryDoctorAdvice;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The extension bar of a text consultation (BaiLingApplication.startConversation_tuwen): the plugins of a
 * chat with a patient (MyExtensionModule) and the orders for the patient: a prescription, a lab request and
 * an examination request.
 */
public class MyExtensionModule_1 extends MyExtensionModule {
	@Override
	public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
		List<IPluginModule> plugins = super.getPluginModules(conversationType);
		plugins.add(new OrderPlugin(ActivityCountryDoctorAdvice.class, "处方", R.drawable.chufang_icon));
		plugins.add(new OrderPlugin(TestFormSearchActivity.class, "检验项目", R.drawable.jianyan_icon));
		plugins.add(new OrderPlugin(CheckTypeActivity.class, "检查项目", R.drawable.jiancha_icon));
		return plugins;
	}
}
