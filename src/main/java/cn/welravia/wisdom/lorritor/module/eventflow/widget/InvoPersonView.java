/*
 * Shows one person's name, ID card number, certificate type and phone number in an inflated row
 * with a delete icon. The view is its own click listener for that icon and forwards taps to
 * PersonDeleteListener when one is set. Removing the row is left to the listener. getCertType and
 * getTel return the TextViews themselves, so callers can change more than their text.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

/**
 * 人员信息展示布局
 *
 */
public class InvoPersonView extends RelativeLayout implements View.OnClickListener{

    private TextView nameText;
    private TextView idcardText;
    private TextView certTypeText;
    private TextView telText;
    private ImageView delImage;
    private PersonDeleteListener deleteListener;

    public InvoPersonView(Context ctx) {
        super(ctx);
        View rootView = LayoutInflater.from(ctx).inflate(R.layout.view_invo_person_unit, this, true);
        nameText = (TextView)rootView.findViewById(R.id.name);
        idcardText = (TextView)rootView.findViewById(R.id.idcard);
        certTypeText = (TextView)rootView.findViewById(R.id.certType);
        telText = (TextView)rootView.findViewById(R.id.tel);
        delImage = (ImageView) rootView.findViewById(R.id.delImg);
        // Only the delete icon is registered with this listener; the id check in onClick keeps
        // other views from triggering a delete.
        delImage.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.delImg){
            if(deleteListener != null){
                // With no listener set, a tap does nothing.
                deleteListener.onDelete();
            }
        }
    }

    public void setName(String text){
        nameText.setText(text);
    }

    public void setIdcard(String idcard){
        idcardText.setText(idcard);
    }

    public TextView getCertType(){
        return certTypeText;
    }

    public void setCertType(String certType){
        certTypeText.setText(certType);
    }

    public TextView getTel(){
        return telText;
    }

    public void setTel(String tel){
        telText.setText(tel);
    }

    public void setDeleteListener(PersonDeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    /**
     * Takes View visibility constants such as VISIBLE or GONE, and lets read-only rows hide the
     * delete icon.
     */
    public void setDelBtnVisibility(int visibility){
        delImage.setVisibility(visibility);
    }
    public interface PersonDeleteListener{
        void onDelete();
    }
}
