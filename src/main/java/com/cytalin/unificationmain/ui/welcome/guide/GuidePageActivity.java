/*
 * Builds a three-page swipeable guide and leaves it through the button on its last page. onCreate
 * sets the layout, then initViewPager inflates the pages, sizes the bottom area from the screen
 * height and passes the page list to GuideContoler. The button opens the next screen based on a
 * config property, stores a flag saying the guide was seen, and closes this activity.
 */
package com.cytalin.unificationmain.ui.welcome.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.schoolstudent.R;
import com.cytalin.unificationmain.ui.login.LoginActivity;
import com.cytalin.unificationroot.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/*
功能说明：
    软件版本引导页
 */
public class GuidePageActivity extends BaseActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.guide_page );

        initViewPager();
    }

    private void initViewPager() {
        //当前手机高度（像素）
        int height = DisplayUtil.heightPixels;
        //计算引导页底部高度（当前手机高度的5.72183098591%）
        int pageContolerHeight = (int) (((height) * (0.0572183098591549)));
        GuideContoler contoler = new GuideContoler( this, pageContolerHeight );

        LayoutInflater inflater = LayoutInflater.from( this );
        List views = new ArrayList();

        //第一页
        View pageOne = inflater.inflate( R.layout.page_one, null );
        views.add( pageOne );

        //第二页
        View pageTwo = inflater.inflate( R.layout.page_two, null );
        views.add( pageTwo );

        //第三页
        View pageFive = inflater.inflate( R.layout.page_five, null );
        TextView login = (TextView) pageFive.findViewById( R.id.bt_login );
        login.setOnClickListener( new ClickProxy( 500, new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The constant is on the left, so a null result from readData goes to the login
                // branch instead of throwing.
                if ( "module_cold".equals( PropertiesUtil.readData( GuidePageActivity.this,
                        "module_type", BaseApplication.config_file_path ) ) ) {
                    StartActivityTools.startActivity( GuidePageActivity.this, "ColdChainHomeActivity" );
                } else {
                    Intent intent = new Intent( GuidePageActivity.this, LoginActivity.class );
                    startActivity( intent );
                }

                //下次启动不再进入引导页
                ShareInfo.newInstance( GuidePageActivity.this ).put( "no_show_guide", true );
                // Finishing after saving the flag removes the guide from the back stack, so
                // pressing Back on the next screen does not return here.
                finish();
            }
        }, null ));
        // This page is added last, so it is the final page, and it is the only one whose button
        // this code wires up.
        views.add( pageFive );

        //设置指示器：小点的大小
        contoler.setmIndicatorWidth( 15 );
        contoler.setmIndicatorHeight( 15 );

        contoler.init( views );
    }
}
