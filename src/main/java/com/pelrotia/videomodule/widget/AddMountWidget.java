/*
 * A number picker built from an inflated layout holding an EditText plus reduce and add buttons,
 * with the widget registered as its own text watcher. The buttons step the text by one between 0
 * and 99, and an empty field becomes 0 on either press. Each text change, typed or from a button,
 * reaches onTextChanged, which caps values above 99 at 99 and reports the non-empty value to the
 * listener. getCount reads the current text back as an int, 0 when empty.
 */
package com.pelrotia.videomodule.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pelrotia.videomodule.R;

import java.math.BigInteger;

/**
 * 自定义一个加减数字键的自定义控件
 */
public class AddMountWidget extends RelativeLayout implements TextWatcher
{
    /**
     * Optional; notified from onTextChanged, not directly from the click handlers.
     */
    private OnMountClickListener mountClickListener;

    public AddMountWidget(Context context)
    {
        super(context);
        initView(context);
    }

    public AddMountWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public AddMountWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    //定义要用到的控件为外部可访问变量
    EditText editText;

    /**
     * 加载控件并设置其监听事件
     */
    private void initView(Context context)
    {
        //加载自定义控件的布局
        View view = View.inflate(context, R.layout.widget_add_mount, this);
        // Inflating with this as root attaches the layout's views to the widget itself, so ids are
        // looked up on the returned view.
        editText = (EditText) view.findViewById(R.id.et);

        //设置其内容发生变化之后的监听
        editText.addTextChangedListener(this);

        /**
         * 减的控件监听实现，做到数字不能小于0
         */
        view.findViewById(R.id.ib_reduce).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String numS = editText.getText().toString();
                if(TextUtils.isEmpty(numS))
                {
                    editText.setText(String.valueOf(0));
                }
                else
                {
                    Integer num = Integer.parseInt(numS);
                    // At 0 the press does nothing, so the value does not go below 0; the setText
                    // triggers onTextChanged, which notifies the listener.
                    if (num != 0)
                    {
                        editText.setText(String.valueOf(--num));
                    }
                }
            }
        });

        /**
         * 加的控件监听实现，做到数字不能大于99
         */
        view.findViewById(R.id.ib_add).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String numS = editText.getText().toString();
                if(TextUtils.isEmpty(numS))
                {
                    editText.setText(String.valueOf(0));
                }
                else
                {
                    Integer num = Integer.parseInt(numS);
                    // At 99 the press does nothing; an empty field becomes 0 here, not 1.
                    if (num != 99)
                    {
                        editText.setText(String.valueOf(++num));
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (!TextUtils.isEmpty(s))
        {
            // Read as a whole number of any length, so a pasted number past the int range counts
            // as more than 99 instead of failing.
            int mount = new BigInteger(String.valueOf(s)).min(BigInteger.valueOf(100)).intValue();
            // Example: "150" or a very long number caps to 100 above, so the text becomes "99".
            // That setText re-enters this method with "99", which notifies the listener before
            // this call notifies it too.
            if (mount > 99)
            {
                editText.setText("99");
                mount = 99;
            }
            if (mountClickListener != null)
            {
                mountClickListener.onMountClick(this, mount);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    public int getCount()
    {
        String numS = editText.getText().toString();
        int count = 0;
        if (!TextUtils.isEmpty(numS))
        {
            // An empty field counts as 0 instead of being parsed.
            count = Integer.parseInt(numS);
        }
        return count;
    }

    public void setOnMountClickListener(OnMountClickListener mountListener)
    {
        this.mountClickListener = mountListener;
    }

    public interface OnMountClickListener
    {
        void onMountClick(View view, int mount);
    }
}
