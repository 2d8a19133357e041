function(){var tags=document.querySelectorAll('.pangolin');for(var i=0;i<tags.length;i++){tags[i].parentNode.removeChild(tags[i]);}}
