/*
 * Shows one person entry with a name text and an idcard text, and turns two kinds of taps into
 * callbacks. A tap on the delete icon goes to an OnDeleteListener, and a tap on the person row
 * goes to an item listener that receives this whole view.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

public class FireCheckPersonView extends RelativeLayout implements View.OnClickListener{

    private TextView nameView;
    private TextView idcardView;
    LinearLayout personLayout;
    View.OnClickListener itemClickListener;

    private ImageView deleteImageView;

    private OnDeleteListener deleteListener;

    public FireCheckPersonView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true puts the layout under this view, so the lookups below
        // search this view's own children.
        View v = inflater.inflate(R.layout.fire_check_person_unit, this, true);
        nameView = v.findViewById(R.id.name);
        idcardView = v.findViewById(R.id.idcard);
        personLayout = v.findViewById(R.id.linear_person);
        deleteImageView = v.findViewById(R.id.delImg);
        deleteImageView.setOnClickListener(this);

        personLayout.setOnClickListener(this);
    }

    public void setName(String name) {
        this.nameView.setText(name);
    }

    public void setIdcard(String idcard) {
        this.idcardView.setText(idcard);
    }

    public void setOnDeleteListener(OnDeleteListener l){
        this.deleteListener = l;
    }

    public void setOnItemClickListener(OnClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The view id tells the two registered views apart, and the delete callback is skipped
        // while no listener is set.
        if(v.getId() == R.id.delImg){
            if(deleteListener != null){
                deleteListener.onDelete();
            }
        }else if(v.getId() == R.id.linear_person){
            // Passes this view rather than the tapped inner layout, so the listener can tell which
            // entry was tapped.
            itemClickListener.onClick(this);
        }
    }

    public interface OnDeleteListener{
        void onDelete();
    }
}
