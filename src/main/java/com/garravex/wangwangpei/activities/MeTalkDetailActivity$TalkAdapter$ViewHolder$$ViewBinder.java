/*
 * Fills the eight view fields of a sign-up row's ViewHolder from the row layout, so the adapter
 * can reach the avatar, name, job, both certification labels, their container and the two buttons
 * without repeated lookups. bind finds each id inside source. A missing view ends binding with an
 * error that names the field. Each view is cast to its declared type: RoundedImageView for the
 * avatar and Button for the two buttons. unbind nulls all eight fields.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.RoundedImageView;

public class MeTalkDetailActivity$TalkAdapter$ViewHolder$$ViewBinder<T extends MeTalkDetailActivity.TalkAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_talk_detail, "field 'ivTalkDetail'");
    target.ivTalkDetail = finder.<RoundedImageView>castView(view, R.id.iv_talk_detail, "field 'ivTalkDetail'");
    view = finder.findRequiredView(source, R.id.tv_talk_detail_name, "field 'tvTalkDetailName'");
    target.tvTalkDetailName = finder.<TextView>castView(view, R.id.tv_talk_detail_name, "field 'tvTalkDetailName'");
    view = finder.findRequiredView(source, R.id.tv_talk_detail_job, "field 'tvTalkDetailJob'");
    target.tvTalkDetailJob = finder.<TextView>castView(view, R.id.tv_talk_detail_job, "field 'tvTalkDetailJob'");
    view = finder.findRequiredView(source, R.id.talk_cert_id, "field 'talkCertId'");
    target.talkCertId = finder.<TextView>castView(view, R.id.talk_cert_id, "field 'talkCertId'");
    view = finder.findRequiredView(source, R.id.talk_cert_voice, "field 'talkCertVoice'");
    target.talkCertVoice = finder.<TextView>castView(view, R.id.talk_cert_voice, "field 'talkCertVoice'");
    view = finder.findRequiredView(source, R.id.ll_cert, "field 'llCert'");
    target.llCert = finder.<LinearLayout>castView(view, R.id.ll_cert, "field 'llCert'");
    view = finder.findRequiredView(source, R.id.tv_talk_detail_accept, "field 'tvTalkDetailAccept'");
    // The cast is checked at bind time, so a layout that uses a plain TextView for either button
    // id fails here rather than later in getView.
    target.tvTalkDetailAccept = finder.<Button>castView(view, R.id.tv_talk_detail_accept, "field 'tvTalkDetailAccept'");
    view = finder.findRequiredView(source, R.id.tv_talk_detail_chakan, "field 'tvTalkDetailChakan'");
    target.tvTalkDetailChakan = finder.<Button>castView(view, R.id.tv_talk_detail_chakan, "field 'tvTalkDetailChakan'");
  }

  /**
   * Runs once per holder to drop its view references; every field set in bind must also be cleared
   * here.
   */
  @Override public void unbind(T target) {
    target.ivTalkDetail = null;
    target.tvTalkDetailName = null;
    target.tvTalkDetailJob = null;
    target.talkCertId = null;
    target.talkCertVoice = null;
    target.llCert = null;
    target.tvTalkDetailAccept = null;
    target.tvTalkDetailChakan = null;
  }
}
