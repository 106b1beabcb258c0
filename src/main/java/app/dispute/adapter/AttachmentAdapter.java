/*
 * Binds a list of attachments to list rows that show the uploader, file name and upload time, each
 * with one action button. Paths containing "jpg" or "png" turn the button into a view action that
 * opens showImageDialog. Every other path is handed to a browser as a URL. The caller's list is
 * kept as given, so later changes to it appear once the caller notifies the adapter.
 */
package app.dispute.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.DocumentEntity;
import cn.welravia.wisdom.lorritor.po.DocumentEntity.Attachment;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends BaseAdapter {
	private Context context;
	private List<Attachment> attachments;
	private LayoutInflater inflater;

	public AttachmentAdapter(Context context, List<Attachment> files) {
		this.context = context;
		// A null list falls back to an empty one, so getCount returns 0 instead of throwing. A
		// non-null list is used directly and is not copied.
		this.attachments = new ArrayList<DocumentEntity.Attachment>();
		if (files != null) {
			this.attachments = files;
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return attachments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id does not stay with an attachment if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Attachment attachment = attachments.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_attachment, parent,
					false);
		}
		TextView uploadMan = (TextView) convertView
				.findViewById(R.id.uploadman);
		uploadMan.setText("上传人：" + attachment.getStaffName());
		Button downloadBtn = (Button) convertView
				.findViewById(R.id.downloadBtn);
		// On a row view's first binding, the button's layout text is stored in its tag. A recycled
		// row that was switched to the view label can then restore that text for a non-image
		// attachment.
		if (downloadBtn.getTag() == null) {
			downloadBtn.setTag(downloadBtn.getText());
		}
		// The image test is a case-sensitive substring match anywhere in the path: "x.jpg" and
		// "/jpgs/a.pdf" both count, but "x.PNG" does not. The click handler repeats the same test.
		if (attachment.getFilePath().contains("jpg")
				|| attachment.getFilePath().contains("png")) {
			downloadBtn.setText("查看");
		} else {
			downloadBtn.setText((CharSequence) downloadBtn.getTag());
		}
		downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (attachment.getFilePath().contains("jpg")
						|| attachment.getFilePath().contains("png")) {
					showImageDialog(context, attachment.getFilePath());
				} else {
					// Non-images open by explicit class name in the platform browser, or in any
					// viewer when that browser is absent, with the
					// path used as the URL. FLAG_ACTIVITY_NEW_TASK allows starting it from a
					// non-Activity context.
					Intent intent = new Intent();
					intent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					intent.setData(Uri.parse(attachment.getFilePath()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("android.intent.action.VIEW");
					try {
						AttachmentAdapter.this.context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// Clearing the component turns the explicit browser intent into an
						// implicit VIEW intent that any matching app can handle. If that also
						// fails, the click does nothing.
						intent.setComponent(null);
						try {
							AttachmentAdapter.this.context.startActivity(intent);
						} catch (ActivityNotFoundException e2) {
						}
					}
				}
			}
		});
		TextView fileName = (TextView) convertView
				.findViewById(R.id.fileName);
		fileName.setText(attachment.getFileName());
		TextView uploadTime = (TextView) convertView
				.findViewById(R.id.uploadTime);
		uploadTime.setText(attachment.getCreateDateStr());
		return convertView;
	}

	/**
	 * Shows a cancellable dialog holding one image loaded from url, or the placeholder drawable
	 * when url is null or the loader returns null.
	 */
	public static void showImageDialog(Context context, String url) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when it is first shown and would overwrite content set earlier.
		dialog.show();

		LayoutInflater inflateLayout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflaterView= inflateLayout.inflate(R.layout.image, null,false);
		ImageView pic = (ImageView) inflaterView.findViewById(R.id.img);
		if (null != url) {
			// 下载图片
			if (ImageLoader.getInstance().displayImage(context, pic,
					FileUtils.normalizeUrl(url)) == null) {
				pic.setImageResource(R.drawable.pic_load);
			}
		} else {
			pic.setImageResource(R.drawable.pic_load);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setContentView(inflaterView);

	}
}
