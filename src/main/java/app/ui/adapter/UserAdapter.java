/*
 * Builds ranking rows for a user list: an avatar, or a default image when the bitmap is null, the
 * user name, the score, and a rank. The first three positions show the rank as a medal icon and
 * later positions as a 1-based number. Rows are recycled through a holder kept in the tag, so each
 * bind sets which of the two rank views is visible.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;
import com.example.cugxy.vegetationresearch2.logic.entity.User;

import java.util.List;

/**
 * 用户列表的适配器
 *
 */
public class UserAdapter extends BaseListAdapter<User> {

    public UserAdapter(LayoutInflater inflater, List<User> userList) {
        super(userList, inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_list_item, null);
            holder = new UserHolder();
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar_img);
            holder.usernameText = (TextView) convertView.findViewById(R.id.username_text);
            holder.scoresText = (TextView) convertView.findViewById(R.id.scores_text);
            holder.rankText = (TextView) convertView.findViewById(R.id.rank_text);
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_icon);
            convertView.setTag(holder);
        } else {
            holder = (UserHolder) convertView.getTag();
        }
        User user = getItem(position);
        Bitmap bitmap =user.getmAvatarImgData();
        if (bitmap != null) {
            holder.avatarImage.setImageBitmap(bitmap);
        } else {
            holder.avatarImage.setImageResource(R.mipmap.ic_default_avatar_64);
        }
        holder.usernameText.setText(user.getmUserName());
        holder.scoresText.setText(String.valueOf(user.getmScores()));
        // Rank comes from the list position alone, not from the scores: position 0 shows no1_icon
        // and position 3 shows the text "4".
        if (position < 3) {
            holder.rankText.setVisibility(View.GONE);
            holder.rankIcon.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.rankIcon.setImageResource(R.mipmap.no1_icon);
            } else if (position == 1) {
                holder.rankIcon.setImageResource(R.mipmap.no2_icon);
            } else if (position == 2) {
                holder.rankIcon.setImageResource(R.mipmap.no3_icon);
            } else {
                return convertView;
            }
        } else {
            // A recycled row that last showed a medal has rankText GONE; this restores the text
            // and hides the icon, and rows already showing text are left as they are.
            if (holder.rankText.getVisibility() == View.GONE) {
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankIcon.setVisibility(View.GONE);
            }
            holder.rankText.setText(String.valueOf(position + 1));
        }
        return convertView;
    }

    static class UserHolder {
        ImageView avatarImage;
        TextView usernameText;
        TextView scoresText;
        TextView rankText;
        ImageView rankIcon;
    }
}
