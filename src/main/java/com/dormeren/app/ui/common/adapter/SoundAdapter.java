/*
 * Lists sounds as cards showing the title, category, duration in minutes and seconds, and download
 * count. setSounds replaces the list and addSounds appends to it for paging. Card taps and
 * play-button taps are reported separately through one optional listener.
 */
package com.dormeren.app.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.data.model.Sound;
import com.dormeren.app.databinding.ItemSoundCardBinding;

import java.util.ArrayList;
import java.util.List;

public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {

    public interface OnSoundClickListener {
        void onSoundClick(Sound sound, int position);
        void onSoundPlayClick(Sound sound, int position);
    }

    /**
     * The adapter's own copy of the sounds; incoming lists are copied in, and a null replacement
     * empties it.
     */
    private final List<Sound> soundList = new ArrayList<>();
    private OnSoundClickListener onSoundClickListener;

    public void setOnSoundClickListener(OnSoundClickListener listener) {
        this.onSoundClickListener = listener;
    }

    public void setSounds(List<Sound> sounds) {
        soundList.clear();
        if (sounds != null) {
            soundList.addAll(sounds);
        }
        notifyDataSetChanged();
    }

    /**
     * Null is ignored; new items are announced as a range starting at the old size, e.g. 10
     * existing plus 5 new inserts positions 10 through 14.
     */
    public void addSounds(List<Sound> sounds) {
        if (sounds != null) {
            int startPos = soundList.size();
            soundList.addAll(sounds);
            notifyItemRangeInserted(startPos, sounds.size());
        }
    }

    @NonNull
    @Override
    public SoundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemSoundCardBinding binding = ItemSoundCardBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new SoundViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull SoundViewHolder holder, int position) {
        Sound sound = soundList.get(position);
        holder.bind(sound, position);
    }

    @Override
    public int getItemCount() {
        return soundList.size();
    }

    class SoundViewHolder extends RecyclerView.ViewHolder {
        private final ItemSoundCardBinding binding;

        SoundViewHolder(ItemSoundCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Both lambdas read the listener field at click time, so a null listener makes the taps do
         * nothing. A null category shows as empty text.
         */
        void bind(Sound sound, int position) {
            binding.tvSoundTitle.setText(sound.getTitle());
            binding.tvSoundCategory.setText(sound.getCategoryName() != null ? sound.getCategoryName() : "");
            binding.tvSoundDuration.setText(formatDuration(sound.getDuration()));
            binding.tvSoundDownloads.setText(String.valueOf(sound.getDownloads()));

            binding.btnSoundPlay.setOnClickListener(v -> {
                if (onSoundClickListener != null) {
                    onSoundClickListener.onSoundPlayClick(sound, position);
                }
            });

            itemView.setOnClickListener(v -> {
                if (onSoundClickListener != null) {
                    onSoundClickListener.onSoundClick(sound, position);
                }
            });
        }

        /**
         * Splits the seconds into whole minutes and a two-digit remainder, e.g. 125 gives 2 and 5
         * and formats as "2:05".
         */
        private String formatDuration(int seconds) {
            int minutes = seconds / 60;
            int secs = seconds % 60;
            return String.format("%d:%02d", minutes, secs);
        }
    }
}
